/*
 * Holds the app lock's static controls. Start and stop set both the stored service flag and
 * DetectorService.running, then redraw the single ongoing notification, whose tap intent carries
 * the current state. Disable stops the service and removes the notification but leaves the stored
 * flag unchanged. The guard is a repeating alarm whose PendingIntent restarts DetectorService;
 * startGuard and stopGuard build that intent the same way, so the cancel finds the alarm.
 */
package com.taltezo.antivirus.master.booster.app.lock.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.app.lock.receiver.NotificationClickReceiver;
import com.taltezo.antivirus.master.booster.app.lock.service.DetectorService;

/**
 * Switches the app lock's detection on and off, keeps its notification, and runs the guard: an
 * alarm that starts DetectorService again every minute in case it was killed.
 */
public class AppLockStarter {
    private static final String CHANNEL = "app_lock";
    /**
     * The one id used by showNotification and disableAppLock, so each redraw replaces the last
     * notification and the cancel removes it.
     */
    private static final int NOTIFICATION_ID = 8;
    /**
     * One minute in milliseconds: 60 * 1000 = 60000.
     */
    private static final long GUARD_INTERVAL = 60 * 1000;

    /** Detection on: the service may run, and the notification offers to switch it off. */
    public static void startAppLock(Context context) {
        // The service is not started here; only the flags change and the notification is redrawn.
        LockSettings.getInstance(context).setServiceEnabled(true);
        DetectorService.running = true;
        showNotification(context);
    }

    /** Detection off for now: the service stops, and the notification offers to switch it on. */
    public static void stopAppLock(Context context) {
        // The flag is stored first because showNotification reads it back, and apply() changes the
        // in-memory value at once, so the text shows off.
        LockSettings.getInstance(context).setServiceEnabled(false);
        DetectorService.running = false;
        context.stopService(new Intent(context, DetectorService.class));
        showNotification(context);
    }

    /** The app lock is off: the service stops and the notification goes. */
    public static void disableAppLock(Context context) {
        DetectorService.running = false;
        context.stopService(new Intent(context, DetectorService.class));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * Shows whether detection runs; a tap reaches NotificationClickReceiver, which asks for the
     * password before switching it off, or switches it on.
     */
    public static void showNotification(Context context) {
        boolean running = LockSettings.getInstance(context).isServiceEnabled();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one that already exists is allowed, so this
        // runs on every redraw.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.main_app_lock), NotificationManager.IMPORTANCE_LOW));
        }
        // isRun holds the state at drawing time. Request code 0 with FLAG_UPDATE_CURRENT replaces
        // the extra in the one pending intent, so a tap sees the latest state.
        Intent click = new Intent(context, NotificationClickReceiver.class).putExtra("isRun", running);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Ongoing, so the user cannot swipe it away; disableAppLock removes it by cancelling its
        // id.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.main_app_lock))
                .setContentText(context.getString(running ? R.string.applock_notification_on : R.string.applock_notification_off))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    public static void startGuard(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so restarts wait while it sleeps; the first
        // comes one interval after this call.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + GUARD_INTERVAL,
                GUARD_INTERVAL, guardIntent(context));
    }

    /**
     * Without usage access the service cannot tell the app in front, so there is nothing to
     * guard: the guard stays off until access is given.
     */
    public static void startGuardWithoutPermission(Context context) {
        stopGuard(context);
    }

    public static void stopGuard(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels by an equal PendingIntent: same request code and same intent as the one
        // startGuard set.
        alarmManager.cancel(guardIntent(context));
    }

    private static PendingIntent guardIntent(Context context) {
        // No extras, so each guard restart reaches DetectorService as a plain start.
        return PendingIntent.getService(context, 0, new Intent(context, DetectorService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
