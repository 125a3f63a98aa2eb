/*
 * Shows a full-screen panel over the keyguard with the time, date, RAM and storage use rings, a
 * battery ring and an ad slot. A receiver registered in onCreate refreshes the clock, date and
 * usage rings each minute and the battery on each change, and onDestroy unregisters it. Swiping
 * left closes the screen. The three tiles and the settings icon each open a feature screen and
 * then close. onKeyDown never calls super, so keys, back included, get no default handling.
 */
package com.taltezo.antivirus.master.booster.phone.lock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.a_2;
import com.taltezo.antivirus.master.booster.MainActivity;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.ActionRecorder;
import com.taltezo.antivirus.master.booster.antivirus.activity.MD5Activity;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;
import com.taltezo.antivirus.master.booster.batterysaver.activity.BatteryMainActivity;
import com.taltezo.antivirus.master.booster.batterysaver.activity.BatterySettingActivity;
import com.taltezo.antivirus.master.booster.clean.memory.activity.CleanMemoryActivity;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.utils.AppInstallChecker;
import com.taltezo.antivirus.master.booster.utils.DateFormatUtil;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.view.ColorfulRingProgressView;
import com.taltezo.antivirus.master.booster.view.SildingFinishLayout;

/**
 * Handles clicks for the three usage tiles itself. The settings icon uses its own listener.
 */
public class SlidingLockActivity extends UnLockActivity implements View.OnClickListener{

    @Bind(R.id.sildingFinishLayout_lock)
    SildingFinishLayout mSildingFinishLayoutLock;
    @Bind(R.id.crpv_ram_lock)
    ColorfulRingProgressView mCrpvRamLock;
    @Bind(R.id.crpv_storage_lock)
    ColorfulRingProgressView mCrpvStorageLock;
    @Bind(R.id.battery_lock)
    ColorfulRingProgressView mBattery_view;
    @Bind(R.id.adView_lock)
    FrameLayout mAdViewLock;
    @Bind(R.id.ll_activity_screen_lock)
    LinearLayout mLlActivityScreenLock;
    @Bind(R.id.iv_setting_lock)
    ImageView mIvSettingLock;
    /**
     * Byte counts recomputed by refreshStatus. Only ramPercent reaches the screen.
     */
    private long totalRam, availableRam, usedRam;

    /**
     * The battery broadcast is sticky, so the current level arrives right after registration.
     * ACTION_TIME_TICK arrives once a minute.
     */
    private final BroadcastReceiver clockBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                refreshStatus(context);
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing extra reads as 0.
                batteryLevel = intent.getIntExtra("level", 0);
                batteryScale = intent.getIntExtra("scale", 0);
                // Integer percent. For example, level 45 with scale 100 gives 45, and level 7 with
                // scale 10 gives 70.
                batteryPercent = batteryLevel * 100 / batteryScale;
                mTvBatteryLock.setText(batteryPercent + "%");
                mBattery_view.setPercent(batteryPercent);
            }
        }
    };
    private int ramPercent;
    private int storagePercent;
    private int batteryPercent;
    private int batteryLevel;
    private int batteryScale;
    @Bind(R.id.tv_time_lock)
    TextView mTvTimeLock;
    @Bind(R.id.tv_data_lock)
    TextView mTvDataLock;
    @Bind(R.id.tv_battery_lock)
    TextView mTvBatteryLock;
    @Bind(R.id.fl_activity_screen_ram_lock)
    FrameLayout mFlActivityScreenRamLock;
    @Bind(R.id.fl_activity_screen_elec_lock)
    FrameLayout mFlActivityScreenElecLock;
    @Bind(R.id.fl_activity_screen_stor_lock)
    FrameLayout mFlActivityScreenStorLock;
    /**
     * Found with plain findViewById and not bound. It is hidden once an ad view is shown.
     */
    private ImageView placeholderImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which would otherwise make it
        // throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets this window show in place of a non-secure keyguard, dismissing it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_sliding_lock);
        placeholderImage = (ImageView) findViewById(R.id.imageView3);

        // Binding after setContentView makes the fields valid, and initLayout relies on them.
        ButterKnife.bind(this);
        initLayout();
    }

    private void initLayout() {
        setupListeners();
        registerTimeReceiver();
        // An immediate refresh fills the screen, so it does not stay blank until the first minute
        // tick.
        refreshStatus(this);
    }

    @Override
    protected void onStart() {
        ActionRecorder.record("MDFIVEACTIVITY",this,111);

        super.onStart();
    }

    private void setupListeners() {

        mFlActivityScreenStorLock.setOnClickListener(this);
        mFlActivityScreenElecLock.setOnClickListener(this);
        mFlActivityScreenRamLock.setOnClickListener(this);

        // A completed left slide closes the lock screen.
        mSildingFinishLayoutLock.setOnSildingFinishListener(new SildingFinishLayout.OnLeftSlideFinishListener() {
            @Override
            public void onLeftSlideFinish() {
                finish();
            }
        });

        mIvSettingLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(SlidingLockActivity.this, MainActivity.class);
                Intent batteryIntent = new Intent(SlidingLockActivity.this, BatteryMainActivity.class);
                Intent settingIntent = new Intent(SlidingLockActivity.this, BatterySettingActivity.class);
                // startActivities stacks the three screens with BatterySettingActivity on top.
                // Back then returns to BatteryMainActivity and after that to MainActivity.
                Intent[] intents = {mainIntent,batteryIntent,settingIntent};
                startActivities(intents);
                finish();
            }
        });
        // Logged once per creation, from initLayout.
        EventTracker.getInstance(getApplicationContext()).logEvent("屏幕浏览","滑动锁屏界面");
    }

    private void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(clockBatteryReceiver, filter);
    }

    /**
     * Recomputes the clock, the date, RAM use and combined storage use. For RAM with 4000 total
     * and 1000 available, used is 3000 and the percent is 3000*100/4000 = 75, computed in long
     * before the cast.
     */
    private void refreshStatus(Context context) {

        // refresh time
        mTvTimeLock.setText(DateFormatUtil.formatTime(System.currentTimeMillis()));

        // refresh date
        mTvDataLock.setText(DateFormatUtil.formatWeekDate(context, System.currentTimeMillis(), true));

        // show ram size value
        availableRam = AppInstallChecker.getAvailableBytes(context);
        totalRam = AppInstallChecker.getTotalBytes(context);
        usedRam = totalRam - availableRam;
        ramPercent = (int) (usedRam * 100 / totalRam);
        mCrpvRamLock.setPercent(ramPercent);

        try {

            // external storage value
            long externalTotal = 0;
            // Without external storage both external values stay 0, so only phone storage counts.
            long externalUsed = 0;
            if (AppInstallChecker.hasExternalStorage()) {
                externalUsed = AppInstallChecker.getExternalUsedSize();
                externalTotal = AppInstallChecker.getExternalTotalSize();
            }

            // phone storage value
            long phoneUsed = AppInstallChecker.getInternalUsedSize();
            long phoneTotal = AppInstallChecker.getInternalTotalSize();

            // Used and total are summed over both stores. For example, external 10/40 and phone
            // 20/60 give 30*100/100 = 30. If both totals are 0 the long division throws, and the
            // catch below shows 0.
            storagePercent = (int) ((externalUsed + phoneUsed) * 100 / (externalTotal + phoneTotal));
        } catch (Exception e) {
            storagePercent = 0;
            e.printStackTrace();
        }
        mCrpvStorageLock.setPercent(storagePercent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both paths return false without calling super, so no key, back included, gets its
        // default handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return false;
    }

    @Override
    protected void onResume() {
        // b(1) decides the branch. Either the view from a(1) is added with the placeholder hidden,
        // or the view from x(), if non-null, replaces whatever the container held.
        a_2.a(getApplicationContext()).e(1);
        boolean adLoaded = a_2.a(this).b(1);
        try {
            if (adLoaded) {

                FrameLayout fl = (FrameLayout) this.findViewById(R.id.adView_lock);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                // Hidden only when adLoaded is true. In the other branch the placeholder stays
                // visible.
                placeholderImage.setVisibility(View.INVISIBLE); // 占位图
                fl.addView(a_2.a(getApplicationContext()).a(1), lp);

                EventTracker.getInstance(this).logLabeledEvent("广告", "广告加载成功", "锁屏界面native");
            } else {
                View adview = a_2.a(getApplicationContext()).x();
                if (adview != null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    FrameLayout fl = (FrameLayout) this.findViewById(R.id.adView_lock);
                    fl.removeAllViews();
                    fl.addView(adview, lp);
                }
                EventTracker.getInstance(this).logLabeledEvent("广告", "广告加载失败", "锁屏界面native");
            }
        } catch (Exception e) {

        }

        // Exceptions from the ad code are swallowed above, so this required super.onResume call is
        // always reached.
        super.onResume();

        a_2.a(getApplicationContext()).b();
    }

    @Override
    protected void onPause() {
        // The ad object's c() is called before the activity pauses.
        a_2.a(getApplicationContext()).c();
        super.onPause();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made from initLayout in onCreate.
        unregisterReceiver(clockBatteryReceiver);
    }

    /**
     * Each tile logs a click, opens its screen and closes the lock screen. RAM opens MD5Activity,
     * battery opens BatteryMainActivity and storage opens CleanMemoryActivity. Any other id does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.fl_activity_screen_ram_lock:

                EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("滑动锁屏界面", "点击扫描病毒按钮");
                startActivity(new Intent(SlidingLockActivity.this, MD5Activity.class));
                finish();
                break;

            case R.id.fl_activity_screen_elec_lock:

                EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("滑动锁屏界面", "点击电量管理按钮");

                startActivity(new Intent(this, BatteryMainActivity.class));
                finish();
                break;

            case R.id.fl_activity_screen_stor_lock:

                EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("滑动锁屏界面", "点击清理按钮");

                startActivity(new Intent(this, CleanMemoryActivity.class));
                finish();
                break;
        }
    }
}
