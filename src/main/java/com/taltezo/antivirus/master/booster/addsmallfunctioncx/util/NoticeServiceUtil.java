/*
 * Builds and posts the app's two notifications: the ongoing status notice with storage, battery
 * and clean-time figures, and a no-scan reminder that can be dismissed. Each has its own channel
 * and fixed id, so posting again replaces the earlier notice in place. On API 26 and up, each
 * method creates its channel before building. isServiceRunning is a separate check against the
 * running services list.
 */
package com.taltezo.antivirus.master.booster.addsmallfunctioncx.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.antivirus.activity.NoScanDialogActivity;
import com.taltezo.antivirus.master.booster.clean.memory.activity.CleanMemoryActivity;

/**
 * The app's notices in the notification bar.
 */
public class NoticeServiceUtil {
    private static final String STATUS_CHANNEL = "status";
    /**
     * Because the id is fixed, a second showNotice call updates this notice instead of adding
     * another, and cancel with the same id removes it.
     */
    private static final int STATUS_NOTICE_ID = 1;
    private static final String REMINDER_CHANNEL = "no_scan";
    private static final int REMINDER_NOTICE_ID = 2;

    /**
     * Posts the persistent status notice: free storage (MiB and share), battery level and the time
     * since the last clean, with the storage ring as its picture; a tap opens the memory clean. When
     * not enabled, removes it.
     */
    public static void showNotice(Context context, long availableMb, float freeRatio, int secondsSinceClean,
                                  Bitmap ring, int batteryLevel, boolean enabled) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Turning the notice off only cancels it; the channel is left as it is.
        if (!enabled) {
            manager.cancel(STATUS_NOTICE_ID);
            return;
        }
        // From API 26 a notification needs an existing channel, and creating a channel that
        // already exists does not reset the importance the user chose.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(STATUS_CHANNEL,
                    context.getString(R.string.notice_status_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // PendingIntent.getActivity starts the screen from outside any activity, which requires
        // NEW_TASK.
        Intent clean = new Intent(context, CleanMemoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("long_dispaly_notication_cl", 11);
        Notification notice = new NotificationCompat.Builder(context, STATUS_CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(ring)
                .setContentTitle(context.getString(R.string.notice_storage, availableMb, Math.round(freeRatio * 100)))
                .setContentText(context.getString(R.string.notice_battery_clean, batteryLevel,
                        DateUtils.formatElapsedTime(secondsSinceClean)))
                .setContentIntent(PendingIntent.getActivity(context, STATUS_NOTICE_ID, clean,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true)
                .build();
        manager.notify(STATUS_NOTICE_ID, notice);
    }

    /**
     * The reminder that no virus scan has run for days; a tap opens NoScanDialogActivity.
     */
    public static void showNotice(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(REMINDER_CHANNEL,
                    context.getString(R.string.no_scan_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, NoScanDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notice = new NotificationCompat.Builder(context, REMINDER_CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.no_scan_title))
                .setContentText(context.getString(R.string.no_scan_message))
                .setContentIntent(PendingIntent.getActivity(context, REMINDER_NOTICE_ID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
        manager.notify(REMINDER_NOTICE_ID, notice);
    }

    /** Whether a service of this class name is running in the app. */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no practical limit on the list, and the first service whose full
        // class name matches ends the search.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
