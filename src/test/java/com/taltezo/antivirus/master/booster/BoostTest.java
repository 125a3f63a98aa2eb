/*
 * Tests the memory boost against a controlled process list. The RunningApps shadow replaces
 * android-processes' listing of running apps, and instrumentedPackages lets Robolectric apply it
 * to that library. The AppMemory shadow gives each pid a private dirty size and records every
 * package killed. runningApp registers an app in both shadows and in the package manager, setUp
 * clears that shared static state and fixes system memory, and awaitAdapter waits for the screen's
 * background listing. The tests check sorting, the totals on the clean button, which apps are
 * killed, the result screen, the empty case and the high-memory dialog on screen on.
 */
package com.taltezo.antivirus.master.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.os.Parcel;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.activity.ScanResultActivity;
import com.taltezo.antivirus.master.booster.app.lock.service.DetectorService;
import com.taltezo.antivirus.master.booster.clean.memory.activity.CleanMemoryActivity;
import com.taltezo.antivirus.master.booster.clean.memory.activity.CleanMemoryDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Memory clean: the running apps (from android-processes, sized by the activity manager), the
 * clean, the empty case and the high-memory dialog on screen on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BoostTest.RunningApps.class, BoostTest.AppMemory.class},
        instrumentedPackages = "com.jaredrummler.android.processes")
public class BoostTest {

    // One mebibyte, 1,048,576 bytes; the app sizes below are given in this unit.
    private static final long MB = 1024 * 1024;

    @Before
    public void setUp() {
        // The shadows keep their data in static fields, which outlive a single test, so each test
        // starts from empty collections.
        RunningApps.processes.clear();
        AppMemory.kB.clear();
        AppMemory.killed.clear();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 MB total with 1024 MB free means 75% in use.
        memory.totalMem = 4096 * MB;
        memory.availMem = 1024 * MB;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(memory);
    }

    @Test
    public void boostListsAppsLargestFirstAndKillsTheTickedOnes() throws Exception {
        // Added as Mail, Maps, Music with 100, 300 and 200 MB, so the largest-first order below
        // differs from insertion order.
        runningApp("com.example.mail", "Mail", 101, 100);
        runningApp("com.example.maps", "Maps", 102, 300);
        runningApp("com.example.music", "Music", 103, 200);

        CleanMemoryActivity activity = Robolectric.buildActivity(CleanMemoryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_process);
        ListAdapter adapter = awaitAdapter(list);
        TextView button = (TextView) activity.findViewById(R.id.tv_clean_up);

        String[] names = {"Maps", "Music", "Mail"};
        long[] sizes = {300, 200, 100};
        assertEquals(3, adapter.getCount());
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_item_process_name)).getText().toString());
            // Each row shows the 300, 200 or 100 MB given to runningApp, formatted with the same
            // Formatter the app uses.
            assertEquals(Formatter.formatFileSize(activity, sizes[i] * MB),
                    ((TextView) row.findViewById(R.id.tv_item_process_size)).getText().toString());
        }
        // All three rows start ticked: 300 + 200 + 100 = 600.
        assertEquals("Clean (600M)", button.getText().toString());

        // Row 1 is Music, and unticking it leaves 300 + 100 = 400. getView builds a new row here,
        // so the test relies on the adapter binding the box to that position.
        adapter.getView(1, null, list).findViewById(R.id.cb_process).performClick();
        assertEquals("Clean (400M)", button.getText().toString());

        button.performClick();
        // Four seconds of looper time lets the clean's delayed steps run before the kills are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, AppMemory.killed.size());
        assertTrue(AppMemory.killed.contains("com.example.maps") && AppMemory.killed.contains("com.example.mail"));

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        // The freed amount is the 400 MB of the two killed apps, Maps and Mail.
        assertEquals("Freed " + Formatter.formatFileSize(activity, 400 * MB) + " from 2 apps",
                ((TextView) page.findViewById(R.id.tv_result_message)).getText().toString());

        // A second boost soon after goes straight to the result.
        CleanMemoryActivity again = Robolectric.buildActivity(CleanMemoryActivity.class).setup().get();
        // Opened again right after a clean, the screen finishes at once and starts the result
        // without listing apps.
        assertTrue(again.isFinishing());
        assertEquals(ScanResultActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nothingToCleanOpensTheResultByItself() throws Exception {
        CleanMemoryActivity activity = Robolectric.buildActivity(CleanMemoryActivity.class).setup().get();
        // No processes are registered, so the list is empty once the listing thread is done.
        assertEquals(0, awaitAdapter((ListView) activity.findViewById(R.id.lv_process)).getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(21, result.getIntExtra("clean_scan", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenOnAtHighMemoryShowsTheDialogAndOkOpensTheCleanOverMain() {
        // No memory left: 100% in use.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // A fresh MemoryInfo keeps both its total and free fields at their default of zero.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(memory);
        // The app lock's detector registers the screen receiver.
        ServiceController<DetectorService> detector = Robolectric.buildService(DetectorService.class).create();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Runs the broadcast's delivery on the main looper before the service is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        DetectorService.running = false;
        detector.destroy();

        Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CleanMemoryDialogActivity.class.getName(), show.getComponent().getClassName());
        CleanMemoryDialogActivity dialog = Robolectric.buildActivity(CleanMemoryDialogActivity.class, show).setup().get();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().contains("100%"));

        dialog.findViewById(R.id.tv_ok).performClick();
        // The latest start comes first: the clean, then MainActivity beneath it.
        assertEquals(CleanMemoryActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    /** Installs the app and lists it as running with the given private dirty memory. */
    private static void runningApp(String packageName, String label, int pid, long mb) {
        // The package manager then knows the label, which the list shows as the app's name.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        Parcel parcel = Parcel.obtain();
        // Values are written in the order AndroidAppProcess.CREATOR reads them, and
        // setDataPosition(0) rewinds the parcel so reading starts at the first value.
        parcel.writeString(packageName);
        parcel.writeInt(pid);
        parcel.writeByte((byte) 0);
        // A distinct int per app, 10000 plus the pid, for example 10101 for pid 101.
        parcel.writeInt(10000 + pid);
        parcel.setDataPosition(0);
        RunningApps.processes.add(AndroidAppProcess.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        // Stored in kB, so 100 MB becomes 102,400.
        AppMemory.kB.put(pid, (int) (mb * 1024));
    }

    /** Waits for the listing thread to hand the list to the screen. */
    private static ListAdapter awaitAdapter(ListView list) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s. Each idle runs the list handoff posted to the
        // main looper. After a timeout this returns null and the caller fails.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getAdapter();
    }

    @Implements(AndroidProcesses.class)
    public static class RunningApps {
        static final List<AndroidAppProcess> processes = new ArrayList<>();

        @Implementation
        public static List<AndroidAppProcess> getRunningAppProcesses() {
            // Returns a copy, so the code under test cannot change the registered list.
            return new ArrayList<>(processes);
        }
    }

    @Implements(ActivityManager.class)
    public static class AppMemory extends ShadowActivityManager {
        static final Map<Integer, Integer> kB = new HashMap<>();
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // Only dalvikPrivateDirty is set, and any pid that is not registered reads as 0
                // kB.
                infos[i].dalvikPrivateDirty = kB.containsKey(pids[i]) ? kB.get(pids[i]) : 0;
            }
            return infos;
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            // Also calls the base shadow, so recording adds to its handling of the kill instead of
            // replacing it.
            super.killBackgroundProcesses(packageName);
        }
    }
}
