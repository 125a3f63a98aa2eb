/*
 * Runs the app in Robolectric from its launch intent through the splash screen, with the
 * reputation server and theme host started once for the class. The tests use waitAsUser to move
 * the main looper forward alongside real time, so work finishing on other threads can post back.
 * startNext then builds whichever activity was asked for, as the system would. capture renders the
 * final screen at a fixed 480 by 800. LockScreenThemesTest and LockScreensTest reuse waitAsUser.
 */
package com.taltezo.antivirus.master.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.taltezo.antivirus.master.booster.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import server.reputation.FileReputationServer;
import themehost.ThemeHost;

/**
 * Starts the app as the phone's launcher would, lets the clock run as a user waits, and writes
 * the screen on top to target/start.png and its activity's name to target/start-activity.txt.
 * README's start command runs this class alone; it is also the test of the start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** The app runs with the stand-ins up, where the test run's settings point. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        // The port comes from the antivirus.reputation.url system property. With no property set
        // URI.create throws, and a URL without a port gives -1.
        FileReputationServer.start(URI.create(System.getProperty("antivirus.reputation.url")).getPort());
        ThemeHost.start();
    }

    @Test
    public void launcherOpensMainScreenAfterTheSplash() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checks the manifest's launcher entry, so the test fails if another activity becomes the
        // entry point.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();

        // The first check, a second in, finds no ad and keeps waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Null means the splash has not asked for its next screen yet.
        assertEquals(null, shadowOf(welcome.get()).getNextStartedActivity());
        // About 4.7 s in all since setup; by then the splash must have started the next screen.
        waitAsUser(3500);

        Activity top = startNext(welcome.get());
        assertTrue(welcome.get().isFinishing());
        assertEquals(MainActivity.class, top.getClass());
        // The application started the background services that always run.
        Set<String> services = new HashSet<>();
        // getNextStartedService removes one intent per call, so the loop drains the queue and
        // stops on null.
        for (Intent started; (started = shadowOf(top.getApplication()).getNextStartedService()) != null; ) {
            // For classes inside the app's package the short name begins with a dot, which the
            // expected names below rely on.
            services.add(started.getComponent().getShortClassName());
        }
        assertTrue(services.containsAll(Arrays.asList(".photo.lock.GalleryService",
                ".call.blacker.service.CallDetectService", ".batterysaver.service.BatteryService")));
        capture(top);
    }

    @Test
    public void backOnTheSplashOpensNothingLater() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        welcome.get().onBackPressed();
        // The rest of the lifecycle runs as it would after back, and the wait then lets any
        // pending timer fire before the check.
        welcome.pause().stop().destroy();
        waitAsUser(3500);
        assertEquals(null, shadowOf(welcome.get()).getNextStartedActivity());
    }

    /** Lets the main looper's clock and the wall clock run together, as for a user who waits. */
    static void waitAsUser(long millis) throws InterruptedException {
        // Worked: for 3500 ms this runs at most 35 rounds. A sleep may overrun, and the looper
        // moves only 100 ms per round, so its clock can end slightly behind the wall clock.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // The real sleep gives background threads time. The looper idle then runs what they
            // posted plus any timers due in the next 100 ms.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Starts the activity that the given one asked for, as the system would. */
    static Activity startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Throws NullPointerException if nothing was started, and ClassCastException if the target
        // is not an Activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void capture(Activity top) throws Exception {
        View decor = top.getWindow().getDecorView();
        // Exact specs make the layout independent of the test device's screen, so the image is
        // always 480 by 800.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target if it is missing; both files are overwritten on every run.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileWriter out = new FileWriter("target/start-activity.txt")) {
            out.write(top.getClass().getName() + "\n");
        }
    }
}
