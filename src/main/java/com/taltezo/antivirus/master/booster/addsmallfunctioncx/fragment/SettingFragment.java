/*
 * Settings screen fragment that loads its preferences from XML, binds four of them by key and
 * sends all their clicks to one listener. Clicks flip stored flags: a random-wallpaper flag in
 * ConfigPrefs, a smart-charge flag in the default shared preferences, and a notice flag and
 * counter in ActionRecorder, which DisplayNoticeService reads when this fragment starts it.
 * onResume re-reads two of those flags so their switches match storage. bindPreferences has to run
 * before registerListeners, because the listeners are attached to the fields it fills.
 */
package com.taltezo.antivirus.master.booster.addsmallfunctioncx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.taltezo.antivirus.master.booster.BoosterConfig;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.activity.LockScreenSkinActvitiy;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.ActionRecorder;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.service.DisplayNoticeService;
import com.taltezo.antivirus.master.booster.utils.ConfigPrefs;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.facebook.i;
import com.lb.material_preferences_library.custom_preferences.SwitchPreference;

public class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener{

    private PreferenceScreen screen;
    private SwitchPreference smartChargeSwitch;
    private SwitchPreference noticeSwitch;
    private SwitchPreference oneHourSwitch;
    private Activity activity;
    /**
     * Records which branch the last smart-charge click took: 1 when the stored
     * CONTROL_SCREEN_ACTIVITY value was 0, otherwise 0.
     */
    private int smartChargeState = 0;
    /**
     * Never reassigned in this class, so every smart-charge click writes 0 to
     * CONTROL_SCREEN_ACTIVITY.
     */
    private int chargeMode = 0;
    private Preference lockScreenPref;
    /**
     * Local copy of the notice counter; the notice-switch click increments it or resets it before
     * writing it to ActionRecorder.
     */
    private int noticeCount = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The XML must declare preferences under the four keys looked up in bindPreferences, or
        // the matching field stays null and registerListeners fails.
        addPreferencesFromResource(R.xml.setting_activity_preference);
        initViews();
    }

    private void initViews() {
        bindPreferences();
        registerListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here, not only in onCreate, picks up values changed elsewhere while this
        // screen was hidden.
        refreshSwitches();
    }

    private void bindPreferences() {
        screen = getPreferenceScreen();
        // The casts require these three keys to be declared as the library's SwitchPreference in
        // the XML; any other type throws ClassCastException.
        smartChargeSwitch = (SwitchPreference) screen.findPreference("MY_SETTING_ACTIVITY_SMART");
        noticeSwitch = (SwitchPreference) screen.findPreference("MY_SETTING_ACTIVITY_TOGGLE");
        oneHourSwitch = (SwitchPreference) screen.findPreference("SETTING_ONE_HOUR_CHANGE");
        lockScreenPref = screen.findPreference("MY_SETTING_ACTIVITY_LOCK_SREEN");
    }


    /**
     * All four preferences share this fragment as listener, so onPreferenceClick tells them apart
     * by key.
     */
    private void registerListeners() {
        oneHourSwitch.setOnPreferenceClickListener(this);
        smartChargeSwitch.setOnPreferenceClickListener(this);
        noticeSwitch.setOnPreferenceClickListener(this);
        lockScreenPref.setOnPreferenceClickListener(this);
    }

    private void refreshSwitches() {
        // BoosterConfig.randomLockDefault is the default while the key has never been written.
        boolean randomLock = ConfigPrefs.getBoolean("sp_random_lock", BoosterConfig.randomLockDefault);
        oneHourSwitch.a(randomLock);
        // smart_charge reads false when it has never been written; both branches pass on exactly
        // the boolean that was read.
        boolean smartChargeSwitchState = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("smart_charge", false);
        if (smartChargeSwitchState){
            smartChargeSwitch.a(true);
        }else {
            smartChargeSwitch.a(false);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the four preferences registered above reach this method, and each was found by its
        // key, so key is not null here.
        String key = preference.getKey();

        if (key.equals("MY_SETTING_ACTIVITY_LOCK_SREEN")) {
            // The host activity is finished after the skin screen is launched, so Back does not
            // return to these settings.
            startActivity(new Intent(getActivity(), LockScreenSkinActvitiy.class));
            getActivity().finish();
            return true;
        }
        if (key.equals("SETTING_ONE_HOUR_CHANGE")) {
            // Reads the stored value and writes its inverse, so the switch and ConfigPrefs change
            // together: a stored true logs one event, passes false to the switch and stores false.
            if (ConfigPrefs.getBoolean("sp_random_lock", BoosterConfig.randomLockDefault)) {
                EventTracker.getInstance(i.f()).logEvent("随机壁纸关闭", "点击");
                oneHourSwitch.a(false);
                ConfigPrefs.putBoolean("sp_random_lock", false);
            } else {
                EventTracker.getInstance(i.f()).logEvent("随机壁纸打开", "点击");
                oneHourSwitch.a(true);
                ConfigPrefs.putBoolean("sp_random_lock", true);
            }
            return true;
        }
        if (key.equalsIgnoreCase("MY_SETTING_ACTIVITY_SMART")){
            // The stored mode only decides whether smartChargeState becomes 1 (mode 0) or 0 (any
            // other value). In both branches smart_charge is flipped from its current value with
            // commit, which writes synchronously, and a matching analytics event is logged.
            int mode = ActionRecorder.getInt("CONTROL_SCREEN_ACTIVITY", AntiVirusApplication.instance);
            boolean smartChargeSwitchState = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("smart_charge", false);
            if (mode == 0){
                smartChargeState = 1;
                ActionRecorder.putInt("CONTROL_SCREEN_ACTIVITY", activity, chargeMode);
                if (smartChargeSwitchState == false){
                    EventTracker.getInstance(activity).logEvent("充电锁屏", "打开");
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", true).commit();

                }else {
                    EventTracker.getInstance(activity).logEvent("充电锁屏", "关闭");
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", false).commit();
                }
            }else {
                smartChargeState = 0;
                ActionRecorder.putInt("CONTROL_SCREEN_ACTIVITY", activity, chargeMode);
                if (smartChargeSwitchState == false){
                    EventTracker.getInstance(activity).logEvent("充电锁屏", "打开");
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", true).commit();

                }else {
                    EventTracker.getInstance(activity).logEvent("充电锁屏", "关闭");
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", false).commit();
                }
            }
            return true;
        }
        if (key.equalsIgnoreCase("MY_SETTING_ACTIVITY_TOGGLE")){
            // A count of 0 disables the notice and increments the counter. Any other count enables it
            // and resets the counter to 0. noticeCount starts at 0 for each new fragment instance.
            if (ActionRecorder.getNoticeCount(activity) == 0){
                EventTracker.getInstance(activity).logEvent("控制常驻通知栏", "关闭");
                noticeCount++;
                ActionRecorder.setNoticeCount(activity,noticeCount);
                ActionRecorder.setEnabled(activity, false);
                // Starting the service makes its onStartCommand re-read the flag and count written
                // just above, so those two writes must happen before this call.
                Intent i = new Intent(activity, DisplayNoticeService.class);
                activity.startService(i);
            }else {
                EventTracker.getInstance( AntiVirusApplication.instance).logEvent("控制常驻通知栏", "打开");
                noticeCount = 0;
                ActionRecorder.setNoticeCount(activity,noticeCount);
                ActionRecorder.setEnabled(activity, true);
                Intent i = new Intent(activity, DisplayNoticeService.class);
                activity.startService(i);
            }
            return  true;
        }
        // Returning false for any other key leaves the click to the framework's default handling.
        return  false;
    }
}
