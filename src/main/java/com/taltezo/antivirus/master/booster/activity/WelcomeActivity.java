/*
 * Shows a splash screen, then opens MainActivity once an ad is loaded or a configured wait time
 * has run out. onCreate records the start time, starts ad preloading and schedules the first check
 * a second later. The handler then checks again every 200 ms until one of the two conditions
 * holds, and onDestroy cancels any pending check.
 */
package com.taltezo.antivirus.master.booster.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bestgo.adsplugin.ads.AdConfig;
import com.bestgo.adsplugin.ads.AdManager;
import com.bestgo.adsplugin.ads.activity.AdActivityListener;
import com.taltezo.antivirus.master.booster.MainActivity;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.utils.StatusBarUtils;

public class WelcomeActivity extends UnLockActivity implements AdActivityListener {
    long startTime;
    // Waits until the ad is ready or the configured wait time has passed, then opens the main screen
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1000) {
                if (AdManager.getInstance(getApplicationContext()).isAdLoaded(0)) {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    finish();
                } else {
                    AdConfig config = AdManager.getInstance(getApplicationContext()).getConfig();
                    // For example, with maxWaitMillis of 3000 and no ad, checks run at about 1000,
                    // 1200 ms and so on, until a check at 3000 ms or later opens the main screen
                    // anyway.
                    if (System.currentTimeMillis() - startTime < config.launchConfig.maxWaitMillis) {
                        handler.sendEmptyMessageDelayed(1000, 200L);
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        StatusBarUtils.setColor(this, Color.parseColor("#E165FC"));
        // The start time is recorded before the first check is scheduled, so elapsed time is
        // measured from screen creation.
        startTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(1000, 1000L);
        AdManager.getInstance(getApplicationContext()).preloadAds();
        EventTracker.getInstance(getApplicationContext()).logEvent("屏幕浏览", "欢迎页面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending checks keeps a destroyed splash screen from starting MainActivity
        // later.
        handler.removeMessages(1000);
    }

    @Override
    public boolean isInterceptEnabled() {
        // Overrides the base class hook to always answer false.
        return false;
    }
}
