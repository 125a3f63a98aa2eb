/*
 * Hosts SettingFragment as the whole content of a titled settings screen.
 */
package com.taltezo.antivirus.master.booster.batterysaver.activity;

import android.os.Bundle;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.fragment.SettingFragment;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;

/**
 * The app's settings screen: SettingFragment as its content.
 */
public class BatterySettingActivity extends UnLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.battery_settings);
        // A recreated activity gets its fragment back from the saved state, so a new one is made
        // only on first creation.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragment()).commit();
        }
    }
}
