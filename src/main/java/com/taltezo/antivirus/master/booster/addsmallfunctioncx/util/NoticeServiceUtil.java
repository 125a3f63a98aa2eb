package com.taltezo.antivirus.master.booster.addsmallfunctioncx.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.taltezo.antivirus.master.booster.R;

/**
 * The app's notices in the notification bar.
 */
public class NoticeServiceUtil {

    private static final String CHANNEL = "notice";
    private static final int NOTICE_ID = 1;

    /**
     * Posts the persistent notice with free storage, battery level, time since the last clean and
     * the ring bitmap, or takes it away when not enabled.
     */
    public static void showNotice(Context context, long availableMb, float freeRatio, int secondsSinceClean,
                                  Bitmap ring, int batteryLevel, boolean enabled) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!enabled) {
            manager.cancel(NOTICE_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        String text = availableMb + " MB (" + Math.round(freeRatio * 100) + "%) · " + batteryLevel + "% · "
                + secondsSinceClean / 60 + " min";
        manager.notify(NOTICE_ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(ring)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .build());
    }
}
