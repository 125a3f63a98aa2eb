/*
 * One Robolectric test of the ongoing status notification. It sets up disk statistics for the data
 * directory, saves a last-clean time, sends a sticky battery broadcast, then creates
 * DisplayNoticeService and sends it start commands. The test checks the notification's title,
 * text, icon, ongoing flag and tap target, the hour count for a clean long in the past, and that
 * the notification is removed once ActionRecorder is switched off.
 */
package com.taltezo.antivirus.master.booster.addsmallfunctioncx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import com.taltezo.antivirus.master.booster.addsmallfunctioncx.service.DisplayNoticeService;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.ActionRecorder;
import com.taltezo.antivirus.master.booster.clean.memory.activity.CleanMemoryActivity;
import com.taltezo.antivirus.master.booster.utils.CleanTimeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DisplayNoticeServiceTest {

    @Test
    public void noticeShowsStorageRingBatteryAndCleanTimeAndGoesWhenSwitchedOff() {
        Context app = RuntimeEnvironment.getApplication();
        // 1,000,000 blocks of 4 KiB, a quarter of them free: 976 MiB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 250000, 250000);
        // Two hours ago should read 2:00:0x. Checking only the prefix "2:00:0" allows up to nine
        // seconds to pass while the test runs.
        CleanTimeStore.saveLastCleanTimeMillis(app, System.currentTimeMillis() - 2 * 3600 * 1000);
        // Because the broadcast is sticky, the service can read battery level 64 without it being
        // sent again after the service starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64));

        ServiceController<DisplayNoticeService> service = Robolectric.buildService(DisplayNoticeService.class).create();
        // The looper is run after create so that work the service posted while starting is done
        // before the first start command.
        shadowOf(Looper.getMainLooper()).idle();
        service.startCommand(0, 1);

        ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notices.size());
        Notification notice = notices.getAllNotifications().get(0);
        assertEquals("Storage: 976 MB free (25%)", notice.extras.getString(Notification.EXTRA_TITLE));
        String text = notice.extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Battery 64% · Last clean 2:00:0"));
        assertNotNull(notice.getLargeIcon());
        assertTrue((notice.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(CleanMemoryActivity.class.getName(), tap.getComponent().getClassName());
        // The fallback value is 1, so the assertion fails if the extra is missing. A tap must
        // carry 11.
        assertEquals(11, tap.getIntExtra("long_dispaly_notication_cl", 1));

        // Thirty days since the last clean is more milliseconds than an int holds.
        CleanTimeStore.saveLastCleanTimeMillis(app, System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        service.startCommand(0, 2);
        text = notices.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Battery 64% · Last clean 720:00:0"));

        // After the recorder is disabled, the next start command removes the notification instead
        // of updating it.
        ActionRecorder.setEnabled(app, false);
        service.startCommand(0, 3);
        assertEquals(0, notices.size());
    }
}
