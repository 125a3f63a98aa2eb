/*
 * Tests the lock screens that appear when the screen turns off, driving them as Robolectric
 * activities. Each screen-off test creates BatteryService, sends its start command, broadcasts
 * ACTION_SCREEN_OFF, lets the clocks run with AppStartTest.waitAsUser and reads which activity was
 * started. open builds a fresh ScreenNoChargingActivity for each check, since many checks finish
 * it. slide feeds touch events through the slide layout, and percentOf reads a ring's percent by
 * reflection. The theme test shares ThemeHost and the theme list download with
 * LockScreenThemesTest.
 */
package com.taltezo.antivirus.master.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.taltezo.antivirus.master.booster.activity.JunkCleanActivity;
import com.taltezo.antivirus.master.booster.activity.ScreenChargeActivity;
import com.taltezo.antivirus.master.booster.activity.ScreenNoChargingActivity;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.ActionRecorder;
import com.taltezo.antivirus.master.booster.antivirus.activity.MD5Activity;
import com.taltezo.antivirus.master.booster.batterysaver.service.BatteryService;
import com.taltezo.antivirus.master.booster.clean.memory.activity.CleanMemoryActivity;
import com.taltezo.antivirus.master.booster.phone.lock.activity.LockScreenActivity;
import com.taltezo.antivirus.master.booster.phone.lock.activity.SlidingLockActivity;
import com.taltezo.antivirus.master.booster.theme.ThemeListDownloader;
import com.taltezo.antivirus.master.booster.utils.ConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import themehost.ThemeHost;

/** The lock screens shown when the screen turns off. */
@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {
    /**
     * The Robolectric application that every test broadcasts through and reads started activities
     * from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeScreenLockShowsOnScreenOffAndItsSlidesAndShortcutsLeadOn() throws Exception {
        ConfigPrefs.putBoolean("isHomeScreenLock", true);
        // startCommand(0, 1) passes no flags and start id 1, as a first start would.
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppStartTest.waitAsUser(100);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenNoChargingActivity.class.getName(), shown.getComponent().getClassName());

        ScreenNoChargingActivity lock = open(shown);
        // Two digits, a colon and two digits, for example "09:05".
        assertTrue(((TextView) lock.findViewById(R.id.tv_asnc_time_h1)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) lock.findViewById(R.id.tv_asnc_time_other2)).length() > 0);
        // A slide of 300 px to the right finishes the lock.
        slide(lock, 300);
        assertTrue(lock.isFinishing());

        lock = open(shown);
        // The same distance to the left opens MainActivity instead.
        slide(lock, -300);
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());

        // Paired by index with the screens below: antivirus with MD5Activity, junk clean with
        // JunkCleanActivity and boost with CleanMemoryActivity.
        int[] shortcuts = {R.id.ll_asnc_antivirus, R.id.ll_asnc_junkclean, R.id.ll_asnc_boost};
        Class<?>[] screens = {MD5Activity.class, JunkCleanActivity.class, CleanMemoryActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            lock = open(shown);
            lock.findViewById(shortcuts[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
            assertTrue(lock.isFinishing());
            // The clocks advance between rounds, so work posted by the finished lock runs before
            // the next one opens.
            AppStartTest.waitAsUser(100);
        }

        lock = open(shown);
        // commit writes synchronously, so the setting is in place before the battery broadcast is
        // sent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("smart_charge", true).commit();
        // Sticky, so receivers registered later also get this charging state.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        AppStartTest.waitAsUser(100);
        assertEquals(ScreenChargeActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void screenOffShowsThePhoneLockOnceAScreenPasswordIsSetWithoutTheAppLock() throws Exception {
        // As SetPasswordActivity records a screen password; the app lock's DetectorService is off.
        ActionRecorder.record("lockscreenactivity", app, 111);
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppStartTest.waitAsUser(100);
        assertEquals(LockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenThemeShowsOnTheNextLockScreen() throws Exception {
        ThemeHost.start();
        ConfigPrefs.putBoolean("json_down_ok", false);
        ThemeListDownloader.download();
        // Plain sleeps, without running the main looper, wait up to about 10 s for the download
        // thread to set the flag.
        for (int waited = 0; waited < 10000 && !ConfigPrefs.getBoolean("json_down_ok", false); waited += 100) {
            Thread.sleep(100);
        }
        // Picked from the downloaded list, with random choice off so this theme is the one shown.
        ConfigPrefs.putString("SELECTED_THEME_ID", "ember");
        ConfigPrefs.putBoolean("sp_random_lock", false);

        ScreenNoChargingActivity lock = open(new Intent(app, ScreenNoChargingActivity.class));
        View background = lock.findViewById(R.id.slide_finsh_layout);
        // The theme image loads asynchronously; the background becomes a GlideDrawable only once
        // Glide has set it.
        for (int waited = 0; waited < 10000 && !(background.getBackground() instanceof GlideDrawable); waited += 100) {
            AppStartTest.waitAsUser(100);
        }
        assertTrue(background.getBackground() instanceof GlideDrawable);

        // The hourly random pick draws from seven places, but the host lists three themes.
        ConfigPrefs.putBoolean("sp_random_lock", true);
        for (int i = 0; i < 12; i++) {
            // -1 matches no hour of the day, so each open makes a new random pick. The twelve
            // opens assert nothing and pass as long as none throws.
            ConfigPrefs.putInt("sp_random_lock_hour", -1);
            open(new Intent(app, ScreenNoChargingActivity.class));
        }
        // Reset so later tests see a fixed theme.
        ConfigPrefs.putBoolean("sp_random_lock", false);
    }

    @Test
    public void slidingLockRingsShowRamStorageAndBattery() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000;
        // 3000 of 4000 in use gives 75%.
        memory.availMem = 1000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Data: 100 blocks with 40 free; external: 50 blocks with 20 free. Each is 60% used, and
        // so are both together: (150 - 60) / 150 = 60%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 40);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 50, 20, 20);
        // Level 45 on a scale of 100 gives 45 on the battery ring and "45%" as text.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));

        SlidingLockActivity lock = Robolectric.buildActivity(SlidingLockActivity.class).setup().get();
        AppStartTest.waitAsUser(100);
        assertEquals(75, percentOf(lock, R.id.crpv_ram_lock));
        assertEquals(45, percentOf(lock, R.id.battery_lock));
        assertEquals("45%", ((TextView) lock.findViewById(R.id.tv_battery_lock)).getText().toString());
        assertEquals(60, percentOf(lock, R.id.crpv_storage_lock));
    }

    private static int percentOf(android.app.Activity activity, int ringId) {
        // Reads the ring view's private int field named percent, so renaming that field breaks
        // this helper with a reflection error.
        return (Integer) ReflectionHelpers.getField(activity.findViewById(ringId), "percent");
    }

    private static ScreenNoChargingActivity open(Intent intent) {
        return Robolectric.buildActivity(ScreenNoChargingActivity.class, intent).setup().get();
    }

    /** A finger slide of dx pixels across the middle of the lock screen. */
    private static void slide(ScreenNoChargingActivity lock, int dx) {
        View layout = lock.findViewById(R.id.slide_finsh_layout);
        // Measured and laid out first, so touches at the given coordinates land inside the layout.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        float x = 240;
        // Down at the centre (240, 400), then two moves and an up 10 ms apart. A dx of 300 ends at
        // x = 540, past the 480 px width, and a dx of -300 ends at -60.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2f, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, 400, 0));
    }
}
