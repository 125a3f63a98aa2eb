/*
 * Exercises the call blocker against fake system data: content providers registered for the call
 * log and contacts authorities, and a shadow TelecomManager that counts ended calls. One test
 * checks that call-log rows show a contact's photo, or a grey default face, once background photo
 * loading finishes. Another checks, across all three list adapters, that a row view reused for a
 * different number never ends up with the previous number's photo. The last test blocks a number
 * from the call log, starts the detection service and rings twice. It then checks that only the
 * blocked number is ended and listed among blocked calls.
 */
package com.taltezo.antivirus.master.booster.call.blacker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.call.blacker.activity.CallBlockerActivity;
import com.taltezo.antivirus.master.booster.call.blacker.list.BlockedNumberAdapter;
import com.taltezo.antivirus.master.booster.call.blacker.list.BlockerListAdapter;
import com.taltezo.antivirus.master.booster.call.blacker.list.CallLogAdapter;
import com.taltezo.antivirus.master.booster.call.blacker.service.CallDetectService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowTelecomManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The custom shadow replaces the framework's TelecomManager for every test in this class, so any
 * call the app ends goes through the counter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallBlockerTest.EndCountingTelecom.class)
public class CallBlockerTest {

    /** Counts the calls the app ends. */
    @Implements(TelecomManager.class)
    public static class EndCountingTelecom extends ShadowTelecomManager {
        /**
         * Static so the test can read it without holding the shadow; it is not reset between
         * tests, so a test resets it itself before counting.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            // Reports success so the app proceeds as if the call was ended.
            return true;
        }
    }

    /** The phone's call log, with two calls. */
    public static class CallLogProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only these three columns exist, whatever projection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE});
            cursor.addRow(new Object[]{"Ann", "5550101", 1700000000000L});
            // The second call carries no cached name, which exercises a row without a contact.
            cursor.addRow(new Object[]{null, "5550202", 1700000100000L});
            return cursor;
        }

        /**
         * Only query matters to the tests; the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The contacts: Ann, at 5550101, with a red photo. */
    public static class ContactsProvider extends CallLogProvider {
        /**
         * Extending the call-log provider reuses its no-op create, insert, delete and update; only
         * query is replaced.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor echoes the caller's projection, so its columns match whatever the app
            // asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any path containing "photo" is answered with one row holding a 200 by 200 solid red
            // PNG, whatever contact it names.
            if (uri.getPath().contains("photo")) {
                Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                photo.eraseColor(Color.RED);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.PNG, 100, png);
                cursor.addRow(new Object[]{png.toByteArray()});
            } else if (uri.getLastPathSegment().equals("5550101")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // The display-name column gets "Ann" and every other requested column gets
                    // "7", so no column the app reads comes back null.
                    row[i] = projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME) ? "Ann" : "7";
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsShowTheContactsPhotoElseTheDefaultFace() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // Both providers are registered before the screen starts, so its first queries already
        // reach them.
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new CallLogProvider());
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContactsProvider());
        CallBlockerActivity screen = Robolectric.buildActivity(CallBlockerActivity.class).setup().get();
        ListView log = (ListView) screen.findViewById(R.id.call_log);
        // Rows are built directly from the adapter rather than found in the laid-out list, so both
        // exist even if the list was never measured.
        ImageView ann = (ImageView) log.getAdapter().getView(0, null, log).findViewById(R.id.head_img);
        ImageView other = (ImageView) log.getAdapter().getView(1, null, log).findViewById(R.id.head_img);
        // The views are checked only after the photo tasks started by binding finish and post
        // their results.
        loadPhotos();
        // Row 0 is 5550101, Ann, whose contact photo is solid red, so any pixel of it is red.
        assertEquals(Color.RED, ((BitmapDrawable) ann.getDrawable()).getBitmap().getPixel(10, 10));
        // Row 1, 5550202, has no contact, so the default face appears; its pixel at (24, 24) is
        // expected to be 0xFF9E9E9E.
        assertEquals(0xFF9E9E9E, ((BitmapDrawable) other.getDrawable()).getBitmap().getPixel(24, 24));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recycledRowsShowOnlyTheirOwnNumbersPhoto() throws Exception {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContactsProvider());
        // A bare activity only supplies a context and theme for the adapters; no call-blocker
        // screen is involved.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(screen);
        // Ann's photo is still loading when her row is reused for 5550202, whose face is cached.
        for (BaseAdapter adapter : adapters(screen)) {
            View row = adapter.getView(1, null, parent);
            // This first load caches 5550202's default face, so later bindings of that number can
            // use it at once.
            loadPhotos();
            adapter.getView(0, row, parent);
            adapter.getView(1, row, parent);
            // Lets Ann's late photo task complete; it must not overwrite the row that now shows
            // 5550202.
            loadPhotos();
            assertEquals(0xFF9E9E9E, photoPixel(row));
        }
        // Ann's row, reused for 5550202 before its face is loaded, no longer shows her photo.
        for (BaseAdapter adapter : adapters(screen)) {
            View row = adapter.getView(0, null, parent);
            // Ann's photo is fully loaded into this row before it is rebound.
            loadPhotos();
            adapter.getView(1, row, parent);
            // Checked without waiting, so the rebind itself must replace Ann's photo straight
            // away.
            assertEquals(0xFF9E9E9E, photoPixel(row));
        }
    }

    /** The three lists' adapters, each with Ann at 5550101 and then 5550202. */
    private static BaseAdapter[] adapters(Activity screen) {
        // The second name equals the number, as for a caller with no contact.
        ArrayList<String> names = new ArrayList<String>(Arrays.asList("Ann", "5550202"));
        ArrayList<String> numbers = new ArrayList<String>(Arrays.asList("5550101", "5550202"));
        ArrayList<Integer> colors = new ArrayList<Integer>(Collections.nCopies(2, R.color.call_initial));
        // Each adapter receives the same lists; only position 0's number, 5550101, has a contact
        // in the fake provider.
        return new BaseAdapter[]{new BlockedNumberAdapter(screen, names, numbers, colors, null),
                new BlockerListAdapter(screen, names, numbers, names, null, colors, null),
                new CallLogAdapter(screen, names, numbers, names, colors, null)};
    }

    private static int photoPixel(View row) {
        ImageView photo = (ImageView) row.findViewById(R.id.head_img);
        // Samples one pixel, (24, 24), from the row's current photo bitmap.
        return ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(24, 24);
    }

    /** Waits for the photo tasks started so far, then runs what they posted. */
    private static void loadPhotos() throws InterruptedException {
        // AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor, whose counters tell submitted
        // tasks from finished ones.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            // Sleeps at least once, giving tasks just submitted time to be counted, then polls
            // every 50 ms until the completed count catches up; there is no limit on the number of
            // polls.
            Thread.sleep(50);
        } while (pool.getCompletedTaskCount() < pool.getTaskCount());
        // Finished tasks post their results to the UI thread, which runs only when the looper is
        // idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blockedNumberFromTheCallLogIsEndedAndListed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new CallLogProvider());
        ActivityController<CallBlockerActivity> screen = Robolectric.buildActivity(CallBlockerActivity.class).setup();
        ListView log = (ListView) screen.get().findViewById(R.id.call_log);
        // One row per call the fake call log returns.
        assertEquals(2, log.getAdapter().getCount());

        // Tapping Ann's row, position 0, adds her number to the blocked list.
        log.performItemClick(null, 0, 0);
        ListView blocked = (ListView) screen.get().findViewById(R.id.call_blocked_numbers);
        assertEquals(1, blocked.getAdapter().getCount());
        assertEquals("5550101", text(blocked, 0, R.id.txtNumber));

        // The service is started before any ringing, since ending a call is expected only while it
        // runs.
        Robolectric.buildService(CallDetectService.class).create().startCommand(0, 1);
        // Reset here because the counter is static and may hold counts from another test.
        EndCountingTelecom.ended = 0;
        ring(app, "5550101");
        assertEquals(1, EndCountingTelecom.ended);
        // An unblocked number rings without being ended, so the count stays at 1.
        ring(app, "5550202");
        assertEquals(1, EndCountingTelecom.ended);

        // The blocked-calls list is checked after a pause and resume, which is when the screen is
        // expected to reload it.
        screen.pause().resume();
        ListView calls = (ListView) screen.get().findViewById(R.id.call_blocked_calls);
        assertEquals(1, calls.getAdapter().getCount());
        // Only the ended call is listed, under the name Ann and its number.
        assertEquals("Ann", text(calls, 0, R.id.txtName));
        assertEquals("5550101", text(calls, 0, R.id.txtNumber));
    }

    private static void ring(Application app, String number) {
        // The broadcast mimics the system's phone-state change for an incoming call, with the
        // caller's number as an extra.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Idling runs the receivers, so the call is handled before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(ListView list, int position, int id) {
        ListAdapter adapter = list.getAdapter();
        // Builds a fresh row view for the position and reads one text field from it.
        return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
    }
}
