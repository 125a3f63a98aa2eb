/*
 * Opens the app lock's preference screen and listens on the local broadcast bus for the two
 * setting keys. It then changes both settings and checks that each change lands in the default
 * shared preferences. Each change must also be broadcast once, in the order it was made, with the
 * new value as an extra under the same key.
 */
package com.taltezo.antivirus.master.booster.app.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The app lock's settings: a change is stored where the lock reads it and announced under its key.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPreferenceActivityTest {

    @Test
    public void changeIsStoredAndAnnounced() {
        UserPreferenceActivity activity = Robolectric.buildActivity(UserPreferenceActivity.class).setup().get();
        final List<Intent> heard = new ArrayList<>();
        // One filter carries both keys as actions, so a single receiver records every announcement
        // in arrival order.
        IntentFilter filter = new IntentFilter("vibration_feedback");
        filter.addAction("relock_timeout");
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);

        ((CheckBoxPreference) activity.findPreference("vibration_feedback")).setChecked(true);
        ((ListPreference) activity.findPreference("relock_timeout")).setValue("0");
        // Local broadcasts may be delivered through the main looper, so it is drained before
        // anything is counted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("vibration_feedback", false));
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(activity).getString("relock_timeout", null));
        // Exactly two intents, one per change, so no change is announced twice.
        assertEquals(2, heard.size());
        // The checkbox was changed first, so its announcement is expected first.
        assertTrue(heard.get(0).getBooleanExtra("vibration_feedback", false));
        assertEquals("0", heard.get(1).getStringExtra("relock_timeout"));
    }
}
