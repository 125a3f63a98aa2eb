/*
 * A Robolectric test of the settings list shown by BatterySettingActivity. Each switch is found by
 * its preference key and clicked through the screen's root adapter, the way a tap on the list
 * would be. After each click the test checks the stored value and the switch's state, the
 * DisplayNoticeService restart caused by the notice toggle, and that the lock-screen entry opens
 * the theme page.
 */
package com.taltezo.antivirus.master.booster.addsmallfunctioncx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;

import com.taltezo.antivirus.master.booster.BoosterConfig;
import com.taltezo.antivirus.master.booster.activity.LockScreenSkinActvitiy;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.fragment.SettingFragment;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.service.DisplayNoticeService;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.ActionRecorder;
import com.taltezo.antivirus.master.booster.batterysaver.activity.BatterySettingActivity;
import com.taltezo.antivirus.master.booster.utils.ConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Test
    public void eachSwitchFlipsItsStoredValueAndLockScreenOpensTheThemes() {
        Context app = RuntimeEnvironment.getApplication();
        BatterySettingActivity activity = Robolectric.buildActivity(BatterySettingActivity.class).setup().get();
        // The fragment is placed directly in android.R.id.content, so it is looked up in that
        // container.
        SettingFragment fragment = (SettingFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        PreferenceScreen screen = fragment.getPreferenceScreen();

        // The starting value is read from ConfigPrefs with BoosterConfig's default, so the test
        // holds whatever that default is.
        boolean randomLock = ConfigPrefs.getBoolean("sp_random_lock", BoosterConfig.randomLockDefault);
        assertEquals(randomLock, isChecked(screen, "SETTING_ONE_HOUR_CHANGE"));
        click(screen, "SETTING_ONE_HOUR_CHANGE");
        assertEquals(!randomLock, ConfigPrefs.getBoolean("sp_random_lock", BoosterConfig.randomLockDefault));
        assertEquals(!randomLock, isChecked(screen, "SETTING_ONE_HOUR_CHANGE"));

        click(screen, "MY_SETTING_ACTIVITY_SMART");
        // The test expects smart charge to start off, so one click must store true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("smart_charge", false));
        assertTrue(isChecked(screen, "MY_SETTING_ACTIVITY_SMART"));

        // The notice toggle starts on, so the loop below first turns it off and then back on.
        assertTrue(isChecked(screen, "MY_SETTING_ACTIVITY_TOGGLE"));
        // Clearing the started services makes sure each getNextStartedService in the loop returns
        // the service started by that click.
        shadowOf(activity.getApplication()).clearStartedServices();
        for (boolean on : new boolean[]{false, true}) {
            click(screen, "MY_SETTING_ACTIVITY_TOGGLE");
            assertEquals(on, ActionRecorder.isEnabled(app));
            assertEquals(on, isChecked(screen, "MY_SETTING_ACTIVITY_TOGGLE"));
            // Each flip, off and on alike, starts DisplayNoticeService so the notification follows
            // the new setting.
            Intent started = shadowOf(activity).getNextStartedService();
            assertEquals(DisplayNoticeService.class.getName(), started.getComponent().getClassName());
        }

        click(screen, "MY_SETTING_ACTIVITY_LOCK_SREEN");
        assertEquals(LockScreenSkinActvitiy.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the lock-screen themes also finishes the settings activity.
        assertTrue(activity.isFinishing());
    }

    private static boolean isChecked(PreferenceScreen screen, String key) {
        return ((TwoStatePreference) screen.findPreference(key)).isChecked();
    }

    /** Taps the preference of this key in the settings list. */
    private static void click(PreferenceScreen screen, String key) {
        // onItemClick needs the row's position in the flattened list, so the adapter is searched
        // for the item whose key matches.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (key.equals(((Preference) screen.getRootAdapter().getItem(i)).getKey())) {
                screen.onItemClick(null, null, i, i);
                return;
            }
        }
        // A key with no matching row fails the test and names the key.
        throw new AssertionError(key);
    }
}
