/*
 * Robolectric tests of MyFirebaseMessagingService. Each message is an Intent whose extras hold the
 * message data, delivered to the service through create and then startCommand. Every message
 * starts GalleryService. Only a message with a notification_body extra also posts a notification,
 * which shows that body and opens WelcomeActivity when tapped.
 */
package com.taltezo.antivirus.master.booster.addsmallfunctioncx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taltezo.antivirus.master.booster.activity.WelcomeActivity;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.service.MyFirebaseMessagingService;
import com.taltezo.antivirus.master.booster.photo.lock.GalleryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push message, delivered to the messaging service as Firebase delivers it, wakes the gallery
 * watcher and shows its notification body.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void deliver(Intent message) {
        // Leaves out the services the app starts for itself.
        shadowOf(app).clearStartedServices();
        // The message intent is passed to the service as its start intent.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messageWithNotificationStartsGalleryServiceAndShowsTheBody() {
        // notification_body is the extra the service shows as the notification text.
        deliver(new Intent().putExtra("campaign", "scan").putExtra("notification_body", "Scan your phone today"));

        assertEquals(GalleryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Scan your phone today", shadowOf(shown).getContentText());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // Tapping the notification opens WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageStartsGalleryServiceWithoutNotification() {
        // With only a data field and no notification_body, no notification is posted.
        deliver(new Intent().putExtra("campaign", "scan"));

        assertEquals(GalleryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
