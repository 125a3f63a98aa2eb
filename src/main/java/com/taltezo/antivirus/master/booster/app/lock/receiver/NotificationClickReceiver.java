/*
 * Routes a notification click by its "isRun" extra. When it is true, DetectorService is asked to
 * show the lock view for this app's own package. When it is false or absent, auto-start is
 * switched on, app locking is started and the detector is launched with no extras so it begins
 * monitoring.
 */
package com.taltezo.antivirus.master.booster.app.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltezo.antivirus.master.booster.app.lock.util.AppLockStarter;
import com.taltezo.antivirus.master.booster.app.lock.util.LockSettings;
import com.taltezo.antivirus.master.booster.app.lock.service.DetectorService;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as false, so an intent without it takes the start-up branch.
        boolean running = intent.getBooleanExtra("isRun", false);
        if (running) {
            Intent startServiceIntent = new Intent(context, DetectorService.class);
            startServiceIntent.putExtra("show_lock_screen", true);
            // The lock view is keyed to this app's own package, with an empty activity name
            // because no specific screen is being locked.
            startServiceIntent.putExtra("locked package name", context.getPackageName());
            startServiceIntent.putExtra("locked activity name", "");
            // DetectorService stores this value as a tag on the lock view.
            startServiceIntent.putExtra("from", "notification");
            context.startService(startServiceIntent);
        } else {
            LockSettings settings = LockSettings.getInstance(context);
            // Setting auto-start makes the boot branch of StartupServiceReceiver start the
            // detector and lock again on later boots.
            settings.setAutoStart(true);
            AppLockStarter.startAppLock(context);
            restartDetector(context);
        }
    }

    /**
     * Sends an intent with no extras, which DetectorService.handleIntent treats as a request to
     * start a fresh foreground monitor thread.
     */
    private void restartDetector(Context context) {
        Intent start = new Intent(context, DetectorService.class);
        context.startService(start);
    }
}
