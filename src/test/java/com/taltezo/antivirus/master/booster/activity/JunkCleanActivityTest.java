/*
 * Robolectric tests of the junk clean page: they write files of exact sizes into external storage,
 * open the page, and wait for its background scan by polling a condition while running the main
 * looper's queued work. The two tests that check the page in the middle of a scan hold
 * JunkRepository's class lock, which keeps the scan waiting at the APK section. Section views are
 * found by their child index under llyt_clean_item: 0 is cache, app cache and logs (3300), 1 is
 * thumbnails, 2 is residual files and 3 is the APK list. The last two tests cover a scan that
 * finds only thumbnails and a scan that finds nothing.
 */
package com.taltezo.antivirus.master.booster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.MainActivity;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.utils.junk.JunkRepository;
import com.taltezo.antivirus.master.booster.utils.junk.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The junk clean page over a storage filled with junk of every section. The scanner parses the
 * APKs it found under JunkRepository's lock, so a test holding that lock keeps the scan running
 * at that point.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {

    /**
     * All junk paths below are resolved against this directory, so the scan and the tests see the
     * same files.
     */
    private final File root = Environment.getExternalStorageDirectory();

    /**
     * Writes exactly size zero bytes, so the file's length equals the number the tests expect the
     * page to show, after parent folders are created.
     */
    private File file(String path, int size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** Cache 1000 + app cache 2000 + log 300, thumbnail 4000, residual 5000, APKs 6000 + 7000. */
    private File[] fillStorage() throws Exception {
        // The shadow package manager gets archive info only for this path, so good.apk parses as
        // package "com.example.good" labelled "Good". broken.apk gets no such entry.
        File good = file("Download/good.apk", 6000);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.good";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Good";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(good.getAbsolutePath(), info);
        // The order matters to the tests: files[0..5] are the junk that a clean must delete,
        // files[6] is the thumbnail that stays unselected, and files[7] is an mp3 that is not
        // junk. The junk adds up to 1000+2000+300+5000+6000+7000+4000 = 25300.
        return new File[]{
                file(".cache/c.bin", 1000),
                file("Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/cache/a.bin", 2000),
                file("logs/x.log", 300),
                file("Android/data/com.example.gone/files/r.dat", 5000),
                good,
                file("Download/broken.apk", 7000),
                file("DCIM/.thumbnails/t.jpg", 4000),
                file("Music/song.mp3", 800)};
    }

    /**
     * Checks the condition before each wait. It then waits up to 1000 rounds of 10 ms, about ten
     * seconds, and runs the main looper each round so that UI updates posted by the scan thread
     * are applied. The final assertTrue fails the test if the condition never becomes true.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * index is the position of the section's row among the children of llyt_clean_item.
     */
    private static View section(JunkCleanActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.llyt_clean_item)).getChildAt(index);
    }

    private static String size(JunkCleanActivity activity, int index) {
        return ((TextView) section(activity, index).findViewById(R.id.tv_clean_page_size)).getText().toString();
    }

    private static int apkCount(JunkCleanActivity activity) {
        // Number of rows in the APK section's detail list, that is, how many APKs the scan has
        // added so far.
        return ((ListView) section(activity, 3).findViewById(R.id.lv_junk_details)).getAdapter().getCount();
    }

    /**
     * Opens the page and waits until the scan has sized the residual folder and is held at the
     * APKs; the caller holds JunkRepository's lock.
     */
    private static JunkCleanActivity scanUntilTheApksAreReached() throws Exception {
        // setup() takes the activity through create, start and resume, which starts the scan.
        final JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The residual folder (section 2) showing 5000 means the scan has passed it. With
                // the lock held, it then waits at the APKs.
                return size(activity, 2).equals(SizeFormatter.formatSize(5000));
            }
        });
        return activity;
    }

    @Test
    public void scanShowsSizesThenCleanDeletesTheSelectedFiles() throws Exception {
        File[] files = fillStorage();
        final JunkCleanActivity activity;
        // While this block runs, the scan cannot parse APKs, so the sections already counted and
        // the stop button can be checked in a stable state.
        synchronized (JunkRepository.class) {
            activity = scanUntilTheApksAreReached();
            // 3300 = cache 1000 + app cache 2000 + log 300.
            assertEquals(SizeFormatter.formatSize(3300), size(activity, 0));
            assertEquals(SizeFormatter.formatSize(4000), size(activity, 1));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_junk_scan_stop).getVisibility());
        }
        // Leaving the synchronized block lets the scan finish, and the clean button only appears
        // once it has.
        final View clean = activity.findViewById(R.id.btn_junk_clean);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return clean.getVisibility() == View.VISIBLE;
            }
        });
        // 25300 covers every junk file. The 800-byte mp3 is not counted.
        String total = SizeFormatter.formatSize(25300);
        TextView counter = (TextView) activity.findViewById(R.id.tv_clean_size);
        TextView unit = (TextView) activity.findViewById(R.id.tv_clean_size_type);
        // The total is split across a number view and a unit view, so the two texts joined
        // together must equal the formatter's output.
        assertEquals(total, counter.getText() + "" + unit.getText());
        // Both APKs are listed, including broken.apk, which has no package info.
        assertEquals(2, apkCount(activity));
        // An unticked APK row stays unticked when it is bound again; it is ticked back for the clean.
        ListView apks = (ListView) section(activity, 3).findViewById(R.id.lv_junk_details);
        // Passing null as convertView inflates a fresh row. The next call passes that row back as
        // convertView, so the adapter rebinds it, as a scrolling list would.
        View row = apks.getAdapter().getView(0, null, apks);
        row.findViewById(R.id.cb_junk_details).performClick();
        assertFalse(((CheckBox) apks.getAdapter().getView(0, row, apks).findViewById(R.id.cb_junk_details)).isChecked());
        row.findViewById(R.id.cb_junk_details).performClick();

        // Thumbnails stay unselected.
        section(activity, 1).findViewById(R.id.cb_clean_page).performClick();
        clean.performClick();
        // The cache file disappearing shows that the clean has started deleting.
        final File cache = files[0];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !cache.exists();
            }
        });
        // Moves the main looper's clock forward by ten seconds so that the delayed steps leading
        // to the finish screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 0; i < 6; i++) {
            assertFalse(files[i].getPath(), files[i].exists());
        }
        // The residual package folder is removed as a whole, not just the file inside it.
        assertFalse(new File(root, "Android/data/com.example.gone").exists());
        assertTrue(files[6].exists());
        assertTrue(files[7].exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_junk_finish).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_clean_bootom_finish_new).getVisibility());
        // Only the selected files count as cleaned.
        assertEquals("Cleaned " + SizeFormatter.formatSize(25300 - 4000).replace("KB", " KB") + " of junk files",
                ((TextView) activity.findViewById(R.id.tv_clean_finish_size2)).getText().toString());
    }

    @Test
    public void stopEndsTheScanAndLeavesTheFiles() throws Exception {
        File[] files = fillStorage();
        final JunkCleanActivity activity;
        // The stop button is clicked while the scan is held at the APKs, so when the lock is
        // released the scan ends instead of listing both APKs.
        synchronized (JunkRepository.class) {
            activity = scanUntilTheApksAreReached();
            activity.findViewById(R.id.btn_junk_scan_stop).performClick();
        }
        final View stop = activity.findViewById(R.id.btn_junk_scan_stop);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stop.getVisibility() == View.GONE;
            }
        });
        // Fewer than two APKs shows that the scan was cut short before the APK section was
        // complete.
        assertTrue(apkCount(activity) < 2);
        // After a stop, the clean button is still offered for what was found.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_junk_clean).getVisibility());
        // Stopping never deletes anything: all eight files, including the junk, are still there.
        for (File f : files) {
            assertTrue(f.getPath(), f.exists());
        }
    }

    /** A scan over before any progress is shown still leaves each section's size. */
    @Test
    public void sectionsShowTheirSizesAfterAQuickScan() throws Exception {
        // Only a thumbnail exists, so the scan can end before the page has shown any progress.
        file("DCIM/.thumbnails/t.jpg", 4000);
        final JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        final View clean = activity.findViewById(R.id.btn_junk_clean);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return clean.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(SizeFormatter.formatSize(4000), size(activity, 1));
    }

    @Test
    public void nothingFoundGoesStraightToTheFinishWithComplete() throws Exception {
        // No files are written here, so the scan finds no junk.
        final JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        final View complete = activity.findViewById(R.id.btn_junk_clean_comp);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return complete.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_junk_finish).getVisibility());
        // With nothing found, the results list is hidden and the finish view takes its place.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_junk_clean).getVisibility());
        assertTrue(complete.isShown());
        // Complete leaves the page by starting MainActivity.
        complete.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
