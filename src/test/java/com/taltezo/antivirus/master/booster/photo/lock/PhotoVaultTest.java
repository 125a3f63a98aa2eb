/*
 * Runs the photo vault against an in-memory image store registered under MediaStore's authority
 * and a real camera folder in Robolectric's external storage. The tests hide photos through the
 * gallery picker, unhide and delete them from the vault's edit mode, and leave the vault while a
 * delete runs. They also check the floating windows a new photo raises. Work happens on background
 * tasks, so the helpers either poll while advancing the main looper or, when the test must see the
 * state before the UI thread runs, wait on the file system alone. setUp clears PhotoPrefs' cached
 * statics so every test starts from fresh preferences.
 */
package com.taltezo.antivirus.master.booster.photo.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.taltezo.antivirus.master.booster.app.lock.AppLockTest.draw;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.phone.lock.util.LockPasswordStore;
import com.taltezo.antivirus.master.booster.phone.lock.view.LockPatternView;
import com.taltezo.antivirus.master.booster.photo.lock.activity.ImageGalleryActivity;
import com.taltezo.antivirus.master.booster.photo.lock.activity.PhotoVaultActivity;
import com.taltezo.antivirus.master.booster.photo.lock.activity.SettingActivity;
import com.taltezo.antivirus.master.booster.photo.lock.floatwindoiw.FloatWindowManager;
import com.taltezo.antivirus.master.booster.photo.lock.floatwindoiw.FloatWindowSmallView;
import com.taltezo.antivirus.master.booster.photo.lock.util.PhotoFiles;
import com.taltezo.antivirus.master.booster.photo.lock.util.PhotoPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The photo vault: hiding photos from the gallery, unhiding and deleting them, and the floating
 * windows a new photo brings up.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoVaultTest {

    /** The device's image store: one SQLite table under MediaStore's authority. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The in-memory database lives as long as the provider; tearDown closes it through
         * shutdown.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // Passing null creates a database that exists only in memory.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, datetaken INTEGER,"
                    + " date_added INTEGER, title TEXT, _display_name TEXT, description TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored, so every images query reads the one table.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // As the device's store does, it stamps the row itself, in seconds.
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            long id = db.insert("images", null, values);
            // Notifying the URI lets content observers on the image store hear of each inserted
            // photo; the floating-window test relies on that.
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public void shutdown() {
            db.close();
        }
    }

    private Application app;
    private MediaProvider media;
    private File camera;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // setupContentProvider creates the provider, calls onCreate and registers it under
        // MediaStore.AUTHORITY for the app's content resolver.
        media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The camera folder must exist before photos are written into it.
        camera.mkdirs();
        // PhotoPrefs keeps the first preferences it opened for the whole process.
        for (String name : new String[] {"instance", "prefs"}) {
            Field field = PhotoPrefs.class.getDeclaredField(name);
            field.setAccessible(true);
            // Setting both statics to null forces PhotoPrefs to open preferences anew for this
            // test.
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        media.shutdown();
    }

    /** Writes a photo to the camera folder and adds it to the image store. */
    private String takePhoto(String name) throws Exception {
        File file = new File(camera, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file's content is its own name, so files are non-empty and distinct.
            out.write(name.getBytes());
        }
        PhotoFiles.insertImage(app.getContentResolver(), file);
        return file.getAbsolutePath();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 checks, 50 ms apart, about ten seconds; each pause also advances the main
        // looper's clock by 50 ms so delayed posts run, and the final assertion reports a
        // condition still false after the last try.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.call());
    }

    private static Callable<Boolean> gridHolds(final PhotoVaultActivity vault, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest dialog must also exist and be dismissed, so the count is trusted only
                // once a dialog has come and gone.
                return grid(vault).getAdapter().getItemCount() == count && ShadowDialog.getLatestDialog() != null
                        && !ShadowDialog.getLatestDialog().isShowing();
            }
        };
    }

    private static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.child_grid);
    }

    private static void tapItem(RecyclerView grid, int position) {
        // Pending UI work runs first so the grid has laid out the holder for the position.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void confirm() {
        // The latest dialog is taken to be the confirmation; the cast fails otherwise.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Confirms the dialog and runs the UI thread only until the task has started. */
    private static void startTask() {
        Dialog alert = ShadowDialog.getLatestDialog();
        confirm();
        // Tasks run one at a time, at most 100, until a new dialog replaces the confirmation, so
        // the UI thread stops right after the task starts and its later posts stay queued.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == alert; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Waits, without running the UI thread, until the task has removed the file and finished. */
    private static void awaitGone(String path) throws InterruptedException {
        for (int i = 0; i < 100 && new File(path).exists(); i++) {
            Thread.sleep(20);
        }
        // The extra 300 ms lets the task's thread finish after the file disappears; the UI thread
        // is still not run.
        Thread.sleep(300);
    }

    @Test
    public void addHidesTheTickedPhotosAndTheyStayAfterARestart() throws Exception {
        // A photo taken a month ago is not offered.
        File old = new File(camera, "old.jpg");
        old.createNewFile();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Thirty days in milliseconds is 30 * 24 * 3600 * 1000 = 2,592,000,000, beyond the int
        // range, hence the long literal.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        values.put(MediaStore.Images.Media.DATA, old.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String first = takePhoto("a.jpg");
        String second = takePhoto("b.jpg");
        String third = takePhoto("c.jpg");
        PhotoVaultActivity vault = Robolectric.buildActivity(PhotoVaultActivity.class).setup().get();
        // The vault starts with no hidden photos; the wait also requires its dialog to have come
        // and gone.
        waitFor(gridHolds(vault, 0));

        vault.findViewById(R.id.add).performClick();
        // The request is consumed here so its intent can be paired with the picker's result.
        ShadowActivity.IntentForResult pick = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals(ImageGalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        ImageGalleryActivity picker = Robolectric.buildActivity(ImageGalleryActivity.class, pick.intent).setup().get();
        RecyclerView photos = (RecyclerView) picker.findViewById(R.id.gallery_grid);
        // Only the three new photos are offered; the month-old one is not.
        assertEquals(3, photos.getAdapter().getItemCount());
        tapItem(photos, 0);
        tapItem(photos, 2);
        picker.findViewById(R.id.gallery_hide).performClick();
        assertTrue(picker.isFinishing());
        // Delivers the picker's result to the vault as the system would after the picker finishes.
        shadowOf(vault).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Hiding runs in the background; two tiles appear once it completes.
        waitFor(gridHolds(vault, 2));
        // The store lists newest first, so the first and third rows are c.jpg and a.jpg.
        assertFalse(new File(first).exists());
        assertTrue(new File(second).exists());
        assertFalse(new File(third).exists());
        Cursor left = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // The store keeps only the photos not hidden: b.jpg and the month-old one.
        assertEquals(2, left.getCount());
        left.close();

        // A second vault reads the hidden files again, so the two tiles survive a restart.
        PhotoVaultActivity again = Robolectric.buildActivity(PhotoVaultActivity.class).setup().get();
        waitFor(gridHolds(again, 2));
    }

    @Test
    public void unlockPutsAPhotoBackAndDeleteRemovesAnother() throws Exception {
        // Both photos are hidden directly, without the picker.
        PhotoFiles.hideFiles(app, Arrays.asList(takePhoto("a.jpg"), takePhoto("b.jpg")));
        final PhotoVaultActivity vault = Robolectric.buildActivity(PhotoVaultActivity.class).setup().get();
        waitFor(gridHolds(vault, 2));
        // Both tiles are laid out on screen, between the toolbar and Add photos.
        assertTrue(grid(vault).getHeight() > 0);
        assertEquals(2, grid(vault).getChildCount());
        List<String> hidden = PhotoFiles.listHiddenFiles(app);
        // A hidden file's name encodes its original path; decoding it gives the place the photo
        // must return to.
        final File unlocked = new File(PhotoFiles.decodeName(new File(hidden.get(0)).getName()));
        File deleted = new File(PhotoFiles.decodeName(new File(hidden.get(1)).getName()));
        assertFalse(unlocked.exists());

        // Tiles are chosen in edit mode; the unlock button then acts on the tapped tile.
        shadowOf(vault).clickMenuItem(R.id.action_edit);
        tapItem(grid(vault), 0);
        vault.findViewById(R.id.unlock).performClick();
        confirm();
        // Waits for both the restored file and the grid shrinking to one tile.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return unlocked.exists() && gridHolds(vault, 1).call();
            }
        });
        // Unlocking puts the photo back into the image store under its original path.
        Cursor back = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[] {unlocked.getPath()}, null);
        assertEquals(1, back.getCount());
        back.close();

        // A delete for a path the grid no longer holds leaves the grid as it is.
        vault.findViewById(R.id.add).performClick();
        // The request from Add is taken, and instead of a picker a delete result naming the
        // already unlocked photo's hidden path is delivered.
        Intent pick = shadowOf(vault).getNextStartedActivityForResult().intent;
        shadowOf(vault).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("action", "delete").putExtra("data", hidden.get(0)));
        waitFor(gridHolds(vault, 1));

        shadowOf(vault).clickMenuItem(R.id.action_edit);
        tapItem(grid(vault), 0);
        vault.findViewById(R.id.delete).performClick();
        startTask();
        // The task's thread leaves the grid's list to the UI thread, which the test holds here.
        awaitGone(hidden.get(1));
        // The task has removed the file, but the grid still holds its tile because its posted
        // update has not run.
        assertEquals(1, grid(vault).getAdapter().getItemCount());
        // Running the UI thread now applies the update, leaving the grid empty.
        waitFor(gridHolds(vault, 0));
        assertFalse(new File(hidden.get(1)).exists());
        assertFalse(deleted.exists());
        // No hidden files remain after one unlock and one delete.
        assertEquals(Arrays.asList(), PhotoFiles.listHiddenFiles(app));
    }

    @Test
    public void leavingTheVaultWhileADeleteRunsKeepsTheAppUp() throws Exception {
        PhotoFiles.hideFiles(app, Arrays.asList(takePhoto("a.jpg")));
        ActivityController<PhotoVaultActivity> controller = Robolectric.buildActivity(PhotoVaultActivity.class).setup();
        PhotoVaultActivity vault = controller.get();
        waitFor(gridHolds(vault, 1));
        String hidden = PhotoFiles.listHiddenFiles(app).get(0);
        shadowOf(vault).clickMenuItem(R.id.action_edit);
        tapItem(grid(vault), 0);
        vault.findViewById(R.id.delete).performClick();
        startTask();
        awaitGone(hidden);
        // The activity is torn down while the task's final UI update is still queued.
        controller.pause().stop().destroy();
        // Running the queued update after destruction must not throw.
        shadowOf(Looper.getMainLooper()).idle();
        // The delete itself completed before the vault was left.
        assertFalse(new File(hidden).exists());
    }

    @Test
    public void aNewPhotoShowsTheFloatingWindowsAndTheSmallOneOpensTheVault() throws Exception {
        // The pattern saved here matches the later drawing through 1, 4, 7, 8, 9.
        LockPasswordStore.getInstance(app).savePattern("14789");
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // The prompt setting is toggled and the settings screen fully destroyed before the service
        // starts.
        settings.get().findViewById(R.id.photo_setting_prompt).performClick();
        settings.pause().stop().destroy();

        // The service is created and started first, so it observes the insert takePhoto makes.
        ServiceController<GalleryService> service = Robolectric.buildService(GalleryService.class).create().startCommand(0, 1);
        String photo = takePhoto("new.jpg");
        // Idling runs the service's response to the store's change notification.
        shadowOf(Looper.getMainLooper()).idle();

        final ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Two windows are added, the small floating view first and the banner second.
        assertEquals(2, windows.getViews().size());
        FloatWindowSmallView small = (FloatWindowSmallView) windows.getViews().get(0);
        final View banner = windows.getViews().get(1);
        // Another photo while the banner fades keeps it up; frames come only as the clock runs.
        ShadowChoreographer.setPaused(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Calling the update directly stands in for another new photo arriving.
        FloatWindowManager.updatePopupWindow(app, photo);
        assertEquals(2, windows.getViews().size());
        ShadowChoreographer.setPaused(false);

        long now = SystemClock.uptimeMillis();
        small.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A down and an up at the same spot, 50 ms apart, make a tap on the small view.
        small.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoVaultActivity.class.getName(), open.getComponent().getClassName());
        // The tap removes the small window and leaves only the banner.
        assertEquals(Arrays.asList(banner), windows.getViews());
        PhotoVaultActivity vault = Robolectric.buildActivity(PhotoVaultActivity.class, open).setup().get();
        // Covered by the privacy screen's pattern lock until the right pattern.
        LockPatternView lock = (LockPatternView) vault.findViewById(R.id.privacy_lock_pattern);
        // The sequence 1, 2, 3, 6 differs from the saved one, so the lock stays.
        draw(lock, 1, 2, 3, 6);
        assertNotNull(vault.findViewById(R.id.privacy_lock_pattern));
        draw(lock, 1, 4, 7, 8, 9);
        // The saved pattern removes the lock view from the screen.
        assertNull(vault.findViewById(R.id.privacy_lock_pattern));
        assertTrue(grid(vault).isShown());

        // The banner fades out by itself.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the banner has left the window manager's list.
                return !windows.getViews().contains(banner);
            }
        });

        // Once the service is gone, so is its 40-second check.
        service.destroy();
        // Clears the starts recorded so far, so only a start after destroy would be seen.
        shadowOf(app).clearStartedServices();
        // Advances 41 seconds, just past the 40-second period, so a leftover check would have
        // started the service again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
