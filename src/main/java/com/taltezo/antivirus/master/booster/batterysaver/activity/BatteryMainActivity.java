/*
 * Shows the battery level and charging state from the battery broadcast, through a receiver that
 * lives from onCreate to onDestroy. It also stores the screen's size class in BatteryHelper for
 * other screens. It opens the customized mode for a result and toasts how that ended.
 */
package com.taltezo.antivirus.master.booster.batterysaver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;
import com.taltezo.antivirus.master.booster.batterysaver.data.BatteryHelper;

/**
 * The battery screen: level and charging state, and the way to the customized mode.
 */
public class BatteryMainActivity extends UnLockActivity {
    /**
     * This code ties the returned result to the launch in onActivityResult.
     */
    private static final int REQUEST_CUSTOMIZED_MODE = 1;

    private TextView levelText, stateText;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // The scale defaults to 100, so a broadcast without it still divides safely.
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The percent uses integer math, multiplying before dividing: level 37 on a scale of
            // 50 gives 74.
            levelText.setText(getString(R.string.battery_level, level * 100 / scale));
            // Every status other than full or charging, unknown included, shows as discharging.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            if (status == BatteryManager.BATTERY_STATUS_FULL) {
                stateText.setText(R.string.battery_state_full);
            } else if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                stateText.setText(R.string.battery_state_charging);
            } else {
                stateText.setText(R.string.battery_state_discharging);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_main);
        // Only the size bits of screenLayout are kept, giving a value from 1 to 4, or 0 when the
        // size is undefined.
        BatteryHelper.screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The views are found before the receiver is registered, because onReceive writes to them.
        levelText = findViewById(R.id.battery_level);
        stateText = findViewById(R.id.battery_state);
        findViewById(R.id.battery_customized_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BatteryMainActivity.this, BT_Advance_Customized_Mode.class),
                        REQUEST_CUSTOMIZED_MODE);
            }
        });
        // The battery broadcast is sticky, so the last state shows at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        // This undoes the registration made in onCreate; the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The customized mode returns RESULT_OK either way; its flags are 1 when applied, 0 when cancelled.
        if (requestCode == REQUEST_CUSTOMIZED_MODE && resultCode == RESULT_OK && data != null) {
            Toast.makeText(this, data.getFlags() == 1 ? R.string.battery_mode_applied
                    : R.string.battery_mode_cancelled, Toast.LENGTH_SHORT).show();
        }
    }
}
