/*
 * Shows a charging screen over the keyguard and keeps it in step with the battery broadcast. Each
 * ACTION_BATTERY_CHANGED update rewrites the level and the clock, and any status other than
 * charging or full closes the screen. The receiver is registered last in onCreate, after the views
 * it writes have been found, and is unregistered in onDestroy. A slide in either direction also
 * closes the screen.
 */
package com.taltezo.antivirus.master.booster.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.common.BaseActivity;
import com.taltezo.antivirus.master.booster.utils.time.TimeFormatter;
import com.taltezo.antivirus.master.booster.view.SildingFinishLayout;

/**
 * The charging screen: the time and the battery level while charging. It closes when the charger
 * is pulled, or by a slide either way.
 */
public class ScreenChargeActivity extends BaseActivity {
    private TextView tvTime;
    private TextView tvLevel;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status reads as 0, which matches neither accepted status, so such an
            // intent also closes the screen.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            if (status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL) {
                finish();
                return;
            }
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Shows a whole percent of the reported scale, truncated: level 45 with scale 50 shows
            // 90%, and level 2 with scale 3 shows 66%.
            tvLevel.setText(level * 100 / scale + "%");
            // The clock changes only when a battery update arrives, not on a timer.
            tvTime.setText(TimeFormatter.formatTime(System.currentTimeMillis()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_screen_charge);
        tvTime = findViewById(R.id.tv_charge_time);
        tvLevel = findViewById(R.id.tv_charge_level);
        SildingFinishLayout slideLayout = findViewById(R.id.slide_charge_layout);
        slideLayout.setOnSildingFinishListener(new SildingFinishLayout.OnLeftSlideFinishListener() {
            @Override
            public void onLeftSlideFinish() {
                finish();
            }
        });
        slideLayout.setOnSildingRightFinishListener(new SildingFinishLayout.OnRightSlideFinishListener() {
            @Override
            public void onRightSlideFinish() {
                finish();
            }
        });
        // The battery broadcast is sticky, so registering delivers the current state at once and
        // the screen is filled in, or closed, without waiting for a change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryReceiver);
    }
}
