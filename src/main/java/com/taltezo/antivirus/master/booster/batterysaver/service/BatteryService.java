/*
 * A sticky service whose whole job is a screen-off receiver, registered in onCreate and removed in
 * onDestroy. On each screen-off it picks at most one lock. The home-screen-lock setting wins
 * first, and then the recorded actions choose between the sliding lock and the phone lock. While
 * CLICK is nonzero, nothing opens.
 */
package com.taltezo.antivirus.master.booster.batterysaver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.taltezo.antivirus.master.booster.activity.ScreenNoChargingActivity;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.ActionRecorder;
import com.taltezo.antivirus.master.booster.app.lock.receiver.StartupServiceReceiver;
import com.taltezo.antivirus.master.booster.phone.lock.activity.SlidingLockActivity;
import com.taltezo.antivirus.master.booster.utils.ConfigPrefs;

/**
 * Kept running from start and boot; when the screen turns off it opens the lock screen the
 * settings ask for. Screen-off broadcasts only reach receivers registered in code, so it holds one.
 */
public class BatteryService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stays null on the paths that open nothing, or that hand the job to
            // StartupServiceReceiver.
            Intent lock = null;
            // The checks run in priority order, and the first one that matches decides.
            if (ConfigPrefs.getBoolean("isHomeScreenLock", false)) {
                // It closes itself at once when charging, handing over to the charging screen.
                lock = new Intent(context, ScreenNoChargingActivity.class);
            } else if (ActionRecorder.getInt("CLICK", context) == 0) {
                // Either recorded value alone is enough to choose the sliding lock.
                if (ActionRecorder.getInt("SPAONKEYDOWN", context) == 112
                        || ActionRecorder.getInt("ALL_FIRST", context) == 111) {
                    // The sliding lock, which StartupServiceReceiver leaves to this service.
                    lock = new Intent(context, SlidingLockActivity.class);
                } else {
                    // The phone lock once a screen password is set. StartupServiceReceiver shows
                    // it only while the app lock's DetectorService runs (single task: one screen).
                    new StartupServiceReceiver().showLockScreen();
                }
            }
            if (lock != null) {
                // Needed because the activity is started from a non-activity context.
                lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lock);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service, it recreates it and calls onCreate again, which
        // registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
