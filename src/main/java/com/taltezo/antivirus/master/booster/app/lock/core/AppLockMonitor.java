/*
 * Tracks the app in front and the locked apps whose password was given, and asks DetectorService
 * for the lock when a locked app comes up without a valid unlock. Polls call onForegroundChanged
 * on the monitor thread while the password broadcast arrives on the main thread, so every use of
 * the map and the front package is synchronized on the monitor. Leaving an app stamps it with the
 * time; coming back compares that stamp with the timeout.
 */
package com.taltezo.antivirus.master.booster.app.lock.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.taltezo.antivirus.master.booster.app.lock.service.DetectorService;
import com.taltezo.antivirus.master.booster.app.lock.util.LockSettings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks DetectorService to show the lock when a locked app comes to the front. An app whose
 * password was given stays unlocked until it has been left for longer than the "relock_timeout"
 * preference (milliseconds; "0" keeps it unlocked until the screen turns off).
 */
public class AppLockMonitor implements LockMonitor {

    /** Set when the screen turns on; the next timer reset then counts the app in front as left. */
    public static boolean screenOn;

    private final Context context;
    /** Unlocked packages, each with the time it was left, or 0 while it is in front. */
    private final Map<String, Long> unlocked = new HashMap<>();
    private String frontPackage;

    /**
     * Only a broadcast that names a package counts. It sets that package to 0, so the package
     * stays unlocked until it is next left.
     */
    private final BroadcastReceiver passedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getStringExtra("com.androapplite.applock.extra.package.name");
            if (packageName != null) {
                synchronized (AppLockMonitor.this) {
                    unlocked.put(packageName, 0L);
                }
            }
        }
    };

    public AppLockMonitor(Context context) {
        this.context = context;
        LocalBroadcastManager.getInstance(context).registerReceiver(passedReceiver,
                new IntentFilter("com.androapplite.applock.applicationpassedtest"));
    }

    @Override
    public synchronized void onForegroundChanged(String packageName, String activityName) {
        // Repeated polls with the same app return here, so an app is stamped only once, when it
        // really leaves the front.
        if (packageName.equals(frontPackage)) {
            return;
        }
        long now = System.currentTimeMillis();
        // Only unlocked apps get a leave time; a locked app whose password was never given has
        // nothing to stamp.
        if (frontPackage != null && unlocked.containsKey(frontPackage)) {
            unlocked.put(frontPackage, now);
        }
        frontPackage = packageName;
        // The locked list is read from preferences on every change of front app, so locking or
        // unlocking a package in settings takes effect at the next switch.
        if (!Arrays.asList(LockSettings.getInstance(context).getLockedPackages()).contains(packageName)) {
            return;
        }
        Long left = unlocked.get(packageName);
        long timeout = getRelockTimeout();
        // With a timeout of 30000: left at 100000 and back at 120000 gives 20000, under the
        // timeout, so it stays unlocked and is reset to 0. Back at 140000 gives 40000, so the lock
        // is requested. A stamp of 0 means it was never left since the password.
        if (left != null && (left == 0 || timeout == 0 || now - left < timeout)) {
            unlocked.put(packageName, 0L);
            return;
        }
        // Removed before the lock is requested, so the app counts as locked until the password
        // broadcast adds it back.
        unlocked.remove(packageName);
        Intent intent = new Intent(context, DetectorService.class);
        intent.putExtra("show_lock_screen", true);
        intent.putExtra("locked package name", packageName);
        intent.putExtra("locked activity name", activityName);
        context.startService(intent);
    }

    private long getRelockTimeout() {
        // A missing value reads as "1" and an unreadable one as 1 ms, so leaving the app for any
        // real time locks it again.
        String timeout = PreferenceManager.getDefaultSharedPreferences(context).getString("relock_timeout", "1");
        try {
            return Long.parseLong(timeout);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The app in front is checked again at the next poll. */
    @Override
    public synchronized void relock() {
        unlocked.clear();
        frontPackage = null;
    }

    @Override
    public synchronized void reset() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(passedReceiver);
        unlocked.clear();
        frontPackage = null;
    }

    /**
     * Called when detection starts again. After the screen came on, the app in front counts as
     * left from now and is checked again at the next poll.
     */
    public synchronized void resetTimer() {
        // The flag is cleared here, so only the first reset after the screen comes on has this
        // effect.
        if (screenOn) {
            screenOn = false;
            if (frontPackage != null && unlocked.containsKey(frontPackage)) {
                unlocked.put(frontPackage, System.currentTimeMillis());
            }
            // With no front package, the next poll treats the app in front as newly arrived and
            // checks it against its fresh leave time.
            frontPackage = null;
        }
    }
}
