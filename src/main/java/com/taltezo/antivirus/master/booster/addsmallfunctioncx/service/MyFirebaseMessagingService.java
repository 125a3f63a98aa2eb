/*
 * Handles incoming Firebase Cloud Messaging messages. A non-empty data map and a notification part
 * each log analytics events and start GalleryService if it is not already running; a notification
 * part also posts a local notification with its text. Every message, of either kind, ends by
 * logging the current instance ID token as a "user_id" event.
 */
package com.taltezo.antivirus.master.booster.addsmallfunctioncx.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.activity.WelcomeActivity;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.NoticeServiceUtil;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.photo.lock.GalleryService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Checked separately from the notification part below, so a message that carries both logs
        // both sets of events.
        if (remoteMessage.a().size() > 0) {
            EventTracker.getInstance(this).logEvent("FCM通知", "接收到data");
            // Skips the start when GalleryService is already running, so no extra start command is
            // sent to it.
            if (!NoticeServiceUtil.isServiceRunning(this, GalleryService.class.getName())) {
                EventTracker.getInstance(this).logEvent("FCM唤醒", "FCMdata唤醒");
                startService(new Intent(this, GalleryService.class));
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.b() != null) {
            EventTracker.getInstance(this).logEvent("FCM通知", "接收到消息");
            if (!NoticeServiceUtil.isServiceRunning(this, GalleryService.class.getName())) {
                EventTracker.getInstance(this).logEvent("FCM唤醒", "FCM唤醒");
                startService(new Intent(this, GalleryService.class));
            }
            showNotification(remoteMessage.b().a());
        }


        // Runs for every received message, not only when the token is refreshed, so the same token
        // is logged again each time.
        String refreshedToken = FirebaseInstanceId.a().d();
        EventTracker.getInstance(this).logEvent("user_id", refreshedToken);

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param content FCM message body received.
     */
    private void showNotification(String content) {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // If a WelcomeActivity is already in the task, the activities above it are closed instead
        // of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be used only once, so a tap fires it a single
        // time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.san_cx)
                .setLargeIcon(BitmapFactory.decodeResource(AntiVirusApplication.instance.getResources(), R.drawable.ic_launcher))
                .setContentTitle(getResources().getString(R.string.activity_remote_antivirus_text))
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed ID 0 means each new message replaces the previous notification instead of
        // adding another, and setAutoCancel removes it when tapped.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
