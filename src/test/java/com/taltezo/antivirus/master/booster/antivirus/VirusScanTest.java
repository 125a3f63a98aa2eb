/*
 * Walks the virus features through their screens in Robolectric: the full scan from MainActivity
 * to the results list and uninstalls from it, the single-app detail screen that uploads and shows
 * engine verdicts, the scan started by a package-install broadcast, and the reminder after two
 * days without a scan. install() writes fake APK files in the cache directory and registers them
 * with the shadow package manager, so the app hashes real bytes and queries the
 * FileReputationServer started on the antivirus.reputation.url port. open() builds and sets up
 * whatever activity an intent names, and until() and next() pump the main looper while background
 * work completes. Only the offline case changes the URL, and it restores the URL in a finally
 * block.
 */
package com.taltezo.antivirus.master.booster.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.MainActivity;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.activity.InstallAppScanActivity;
import com.taltezo.antivirus.master.booster.activity.Main_Scan_Result;
import com.taltezo.antivirus.master.booster.antivirus.activity.MD5Activity;
import com.taltezo.antivirus.master.booster.antivirus.activity.MD5ResultActivity;
import com.taltezo.antivirus.master.booster.antivirus.activity.NoScanDialogActivity;
import com.taltezo.antivirus.master.booster.antivirus.entity.MD5Entity;
import com.taltezo.antivirus.master.booster.phone.lock.activity.PromptPasswordlockActivity;
import com.taltezo.antivirus.master.booster.photo.lock.GalleryService;
import com.taltezo.antivirus.master.booster.utils.CleanTimeStore;
import com.taltezo.antivirus.master.booster.view.NumberProgressBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.reputation.FileReputationServer;

/** The virus scan screens, the install scan and the no-scan reminder, through the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class VirusScanTest {
    /** Known as bad by the stand-in's signature list (MD5 44d88612...). */
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startService() throws IOException {
        // The port comes from the property's URL; a missing property makes URI.create throw, which
        // fails the whole class before any test runs.
        FileReputationServer.start(URI.create(System.getProperty("antivirus.reputation.url")).getPort());
    }

    @Test
    public void scanListsTheAppsAtRiskAndDropsTheUninstalledOnes() throws Exception {
        // Two packages share the same bad content and so the same listed MD5, which is why the
        // results list expects exactly two rows; the package with an empty file is not listed.
        install("com.example.bad.one", EICAR.getBytes(StandardCharsets.US_ASCII));
        install("com.example.bad.two", EICAR.getBytes(StandardCharsets.US_ASCII));
        install("com.example.clean", new byte[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_scan).performClick();
        // The main screen's click started the scan activity; building it here is what begins the
        // scan.
        final MD5Activity scan = (MD5Activity) open(shadowOf(main).getNextStartedActivity());
        // The first scan ends by offering a screen password over its results.
        assertEquals(PromptPasswordlockActivity.class.getName(), next(scan).getComponent().getClassName());
        // next() has already taken the password prompt from the queue of started activities, so
        // the intent after it is the results page.
        Intent done = shadowOf(scan).getNextStartedActivity();
        // Finishing the scan stores the scan time; allowing up to a minute covers a slow run.
        assertTrue(CleanTimeStore.getLastCleanTime(app) > System.currentTimeMillis() - 60000);

        Main_Scan_Result page = (Main_Scan_Result) open(done);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rv);
        assertEquals(2, list.getAdapter().getItemCount());
        // Each pass removes one bad app through its detail screen. Once the list is empty, the
        // list card is hidden and the flag text reads all_safe.
        uninstallFirstRow(page, list);
        assertEquals(1, list.getAdapter().getItemCount());
        uninstallFirstRow(page, list);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.cd_viruslist).getVisibility());
        assertEquals(app.getString(R.string.all_safe), text(page.findViewById(R.id.tv_flag)));
    }

    @Test
    public void unknownAppIsUploadedThenItsVerdictShown() throws Exception {
        // 200 KiB of random bytes from seed 4 give a fixed, unlisted hash on every run; the
        // progress bar reaching 99 shows the upload ran.
        byte[] apk = new byte[200 * 1024];
        new Random(4).nextBytes(apk);
        MD5Entity entity = new MD5Entity();
        entity.setApplicationInfo(install("com.example.unknown", apk));
        final MD5ResultActivity detail = (MD5ResultActivity) open(
                new Intent(app, MD5ResultActivity.class).putExtra("entity", entity));
        final LinearLayout engines = (LinearLayout) detail.findViewById(R.id.md5_result_engines);
        // The three engine rows appear only when the verdict arrives; until() waits without moving
        // the clock.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return engines.getChildCount() == 3;
            }
        });
        assertEquals(99, ((NumberProgressBar) detail.findViewById(R.id.md5_result_progress)).getProgress());
        assertEquals(app.getString(R.string.md5_result_positives, 0), text(detail.findViewById(R.id.md5_result_verdict)));

        // A second detail screen for the same entity is cancelled at once; the only requirement is
        // that it then finishes.
        final MD5ResultActivity cancelled = (MD5ResultActivity) open(
                new Intent(app, MD5ResultActivity.class).putExtra("entity", entity));
        cancelled.findViewById(R.id.md5_result_cancel).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return cancelled.isFinishing();
            }
        });

        // The app was removed before OK was tapped: its file is gone.
        MD5Entity removed = new MD5Entity();
        // A fresh entity with the same ApplicationInfo, whose APK file is deleted next, so hashing
        // it cannot succeed.
        removed.setApplicationInfo(entity.getApplicationInfo());
        new File(removed.getApplicationInfo().sourceDir).delete();
        MD5ResultActivity gone = (MD5ResultActivity) open(new Intent(app, MD5ResultActivity.class).putExtra("entity", removed));
        // A single idle() is enough for the failure text to appear, unlike the until() waits
        // above.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.md5_result_failed), text(gone.findViewById(R.id.md5_result_verdict)));
    }

    @Test
    public void newAppIsScannedAndThePageClosesAfterTheResult() throws Exception {
        install("com.example.fresh.bad", EICAR.getBytes(StandardCharsets.US_ASCII));
        final InstallAppScanActivity bad = installScan("com.example.fresh.bad");
        assertEquals("com.example.fresh.bad", text(bad.findViewById(R.id.app_name)));
        // The icon must be the red ColorDrawable that install() registered, showing that the page
        // reads the icon from the package manager.
        assertTrue(((ImageView) bad.findViewById(R.id.app_icon)).getDrawable() instanceof ColorDrawable);
        // For a bad app the action buttons are shown and the OK button is hidden.
        assertEquals(View.VISIBLE, bad.findViewById(R.id.btn_layout).getVisibility());
        assertEquals(View.GONE, bad.findViewById(R.id.ok_btn).getVisibility());
        // idleFor advances the clock 5 seconds, after which the page for a bad app has closed by
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertTrue(bad.isFinishing());

        install("com.example.fresh.clean", new byte[0]);
        InstallAppScanActivity clean = installScan("com.example.fresh.clean");
        assertEquals(app.getString(R.string.app_scan_safe_message), text(clean.findViewById(R.id.result_text)));
        // For a safe app, OK queues two starts: the verdict screen first, then MainActivity, read
        // in that order below.
        clean.findViewById(R.id.ok_btn).performClick();
        MD5ResultActivity detail = (MD5ResultActivity) open(shadowOf(clean).getNextStartedActivity());
        assertEquals(app.getString(R.string.md5_result_positives, 0), text(detail.findViewById(R.id.md5_result_verdict)));
        assertEquals(MainActivity.class.getName(), shadowOf(clean).getNextStartedActivity().getComponent().getClassName());

        String service = System.getProperty("antivirus.reputation.url");
        // Loopback port 1 stands for an unreachable service; the finally block restores the URL so
        // a failed assertion cannot leave other tests offline.
        System.setProperty("antivirus.reputation.url", "http://127.0.0.1:1");
        try {
            // One byte of content gives a hash that none of the earlier installs produced, so the
            // result cannot come from a cache they filled.
            install("com.example.fresh.offline", new byte[] {1});
            InstallAppScanActivity failed = installScan("com.example.fresh.offline");
            assertEquals(app.getString(R.string.scan_it_fail), text(failed.findViewById(R.id.result_text)));
        } finally {
            System.setProperty("antivirus.reputation.url", service);
        }
    }

    @Test
    public void reminderTwoDaysAfterTheLastScanLeadsToAScan() throws Exception {
        // Two days and one second back, just past a two-day limit.
        CleanTimeStore.saveLastCleanTimeMillis(app, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2) - 1000);
        // Creating GalleryService is the step that posts the reminder in this flow.
        Robolectric.buildService(GalleryService.class).create();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = null;
        // Keeps the notification titled no_scan_title; if none matches, reminder stays null and
        // the next line throws NullPointerException.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (app.getString(R.string.no_scan_title).equals(shadowOf(notification).getContentTitle())) {
                reminder = notification;
            }
        }
        Intent tapped = shadowOf(reminder.contentIntent).getSavedIntent();
        NoScanDialogActivity dialog = (NoScanDialogActivity) open(tapped);
        dialog.findViewById(R.id.tv_ok).performClick();
        // The OK tap starts two activities, read back in start order: the scan activity first,
        // then MainActivity, with the dialog finishing.
        Intent[] started = {shadowOf(dialog).getNextStartedActivity(), shadowOf(dialog).getNextStartedActivity()};
        assertEquals(MainActivity.class.getName(), started[1].getComponent().getClassName());
        assertEquals(MD5Activity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    /** Opens the list's first app, checks its verdicts and uninstalls it from there. */
    private void uninstallFirstRow(Main_Scan_Result page, RecyclerView list) throws Exception {
        // Measuring and laying out at 480 by 800 makes the RecyclerView create its row views;
        // without this, getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // The row opens the detail screen for a result, so the page's result handler can be fed
        // when the detail screen is done.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        MD5ResultActivity detail = (MD5ResultActivity) open(asked.intent);
        LinearLayout engines = (LinearLayout) detail.findViewById(R.id.md5_result_engines);
        // Three engine rows, and a verdict with 2 positives, as the server lists for the bad
        // content.
        assertEquals(3, engines.getChildCount());
        assertEquals(app.getString(R.string.md5_result_positives, 2), text(detail.findViewById(R.id.md5_result_verdict)));

        detail.findViewById(R.id.md5_result_uninstall).performClick();
        // The uninstall button asks for ACTION_DELETE with a package: URI, whose scheme-specific
        // part is the package name; no system uninstaller runs, so the package is removed from the
        // shadow package manager directly.
        Intent uninstall = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        shadowOf(app.getPackageManager()).removePackage(uninstall.getData().getSchemeSpecificPart());
        // A RESULT_OK delivered to the detail screen makes it finish, and the same result
        // delivered to the list page drops the row.
        shadowOf(detail).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, null);
    }

    /** A broadcast of the package's install, then the page it opens, waited on until its result. */
    private InstallAppScanActivity installScan(String packageName) throws Exception {
        // Robolectric hands manifest receivers only broadcasts without data, so the receiver the
        // manifest names for this one gets it as the system would hand it on.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        // get(0) throws if the manifest declares no receiver for the broadcast; the receiver found
        // is built by reflection and called directly.
        String receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, added);
        // The receiver starts the scan page from the application context, so its intent sits in
        // the application's queue.
        final InstallAppScanActivity page = (InstallAppScanActivity) open(shadowOf(app).getNextStartedActivity());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.result_text).getVisibility() == View.VISIBLE;
            }
        });
        return page;
    }

    /**
     * Writes the bytes as the package's APK in the cache directory, replacing any earlier file for
     * that name, and registers a PackageInfo whose sourceDir points at the file; that is the path
     * the app hashes and the path deleted in the removed-app case.
     */
    private ApplicationInfo install(String packageName, byte[] apk) throws IOException {
        File file = new File(app.getCacheDir(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = file.getPath();
        info.applicationInfo.name = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The red icon is what the install-scan page is expected to show.
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.RED));
        return info.applicationInfo;
    }

    private static Activity open(Intent intent) throws Exception {
        // Resolves the activity class from the intent's component; an intent without a component
        // throws NullPointerException here. setup() runs the activity through create, start and
        // resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one starts, waiting up to 10 s for it. */
    private static Intent next(final Activity from) throws Exception {
        // A one-slot array lets the anonymous Callable hand back the intent it found.
        final Intent[] next = new Intent[1];
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Every poll consumes one started intent, and the first non-null one is kept and
                // returned.
                next[0] = shadowOf(from.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Runs the main looper, without moving the clock, until the condition holds (10 s at most). */
    private static void until(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any idle, so a condition that already holds returns at
        // once.
        boolean met = condition.call();
        for (int waited = 0; !met && waited < 10000; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            met = condition.call();
        }
        assertTrue("timed out", met);
    }

    private static String text(View view) {
        // Works only for TextView subclasses; any other view throws ClassCastException.
        return ((TextView) view).getText().toString();
    }
}
