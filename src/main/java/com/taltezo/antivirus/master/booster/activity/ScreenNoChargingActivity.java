/*
 * Shows a lock-screen activity while the device is not charging: a clock and date, a banner ad,
 * shortcut rows that open other screens, and a switch stored under the isHomeScreenLock
 * preference. The background comes either from the saved theme id or, when random lock is on, from
 * a theme picked once per clock hour out of a JSON theme file. A receiver registered in onCreate
 * and removed in onDestroy refreshes the clock each minute and closes the screen once the battery
 * reports charging or full. Sliding right just finishes the activity, while sliding left opens
 * MainActivity first.
 */
package com.taltezo.antivirus.master.booster.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bestgo.adsplugin.ads.AdManager;
import com.bestgo.adsplugin.ads.activity.AdActivityListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.taltezo.antivirus.master.booster.BoosterConfig;
import com.taltezo.antivirus.master.booster.MainActivity;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.antivirus.activity.MD5Activity;
import com.taltezo.antivirus.master.booster.bean.ScreenThemeEntity;
import com.taltezo.antivirus.master.booster.clean.memory.activity.CleanMemoryActivity;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.common.BaseActivity;
import com.taltezo.antivirus.master.booster.helpers.AdDisplayHelper;
import com.taltezo.antivirus.master.booster.theme.ThemeFileHelper;
import com.taltezo.antivirus.master.booster.utils.ConfigPrefs;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.utils.time.TimeFormatter;
import com.taltezo.antivirus.master.booster.view.SildingFinishLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class ScreenNoChargingActivity extends BaseActivity implements AdActivityListener {
    @Bind(R.id.iv_asnc_setting)
    ImageView ivAsncSetting;
    @Bind(R.id.tv_asnc_time_h1)
    TextView tvAsncTimeH1;
    @Bind(R.id.tv_asnc_time_other1)
    TextView tvAsncTimeOther1;
    @Bind(R.id.tv_asnc_time_other2)
    TextView tvAsncTimeOther2;
    @Bind(R.id.fl_google_mar10)
    FrameLayout flGoogleMar10;
    @Bind(R.id.slide_finsh_layout)
    SildingFinishLayout slideFinshLayout;
    @Bind(R.id.ll_asnc_antivirus)
    LinearLayout llAsncAntivirus;
    @Bind(R.id.ll_asnc_junkclean)
    LinearLayout llAsncJunkclean;
    @Bind(R.id.imageView4)
    ImageView imageView4;
    @Bind(R.id.ll_asnc_boost)
    LinearLayout llAsncBoost;
    @Bind(R.id.sc_srceen_toggle)
    SwitchCompat scSrceenToggle;


    /**
     * Overrides the base class hook to always answer false.
     */
    @Override
    public boolean isInterceptEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature request must come before setContentView, and the keyguard flag lets
        // this activity dismiss a non-secure lock screen when shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                );

        setContentView(R.layout.activity_screen_no_charging);
        // Binding has to follow setContentView and precede the helper calls below, since each of
        // them dereferences bound fields such as scSrceenToggle and slideFinshLayout.
        ButterKnife.bind(this);
        EventTracker.track("没充锁屏页面", "页面开启");
        AdManager.getInstance(AntiVirusApplication.instance).loadAd(1);

        // The stored state is applied before the listener exists, so restoring it does not count
        // as a user click or flip the preference.
        restoreToggleState();
        setupToggleListener();
        setupSlideListeners();

        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once; if the device is already charging, the receiver finishes the activity right after
        // it opens.
        IntentFilter screenStatusIF = new IntentFilter(Intent.ACTION_TIME_TICK);
        screenStatusIF.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(screenReceiver, screenStatusIF);
    }

    private void setupToggleListener() {
        // The listener ignores isChecked and flips the stored flag instead. Calling setChecked
        // with the value the switch already holds does not fire the listener again, so the handler
        // does not recurse.
        scSrceenToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (ConfigPrefs.getBoolean("isHomeScreenLock", false)) {
                    EventTracker.getInstance(getApplicationContext()).logEvent("壁纸关闭", "点击");
                    ConfigPrefs.putBoolean("isHomeScreenLock", false);
                    scSrceenToggle.setChecked(false);
                } else {
                    EventTracker.getInstance(getApplicationContext()).logEvent("壁纸开启", "点击");
                    ConfigPrefs.putBoolean("isHomeScreenLock", true);
                    scSrceenToggle.setChecked(true);
                }
            }
        });
    }

    private void restoreToggleState() {
        boolean wallpaperLock = ConfigPrefs.getBoolean("isHomeScreenLock", false);
        scSrceenToggle.setChecked(wallpaperLock);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenReceiver);
    }

    /**
     * List position of the theme last matched by applySavedTheme; it starts at 0, and the hourly
     * random pick rerolls until it gets a different index.
     */
    private int currentThemeIndex;

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is requested on every resume, not only at creation.
        AdDisplayHelper.showBannerWithTag(flGoogleMar10, "正常锁屏界面", 1);
        // Without random lock, the saved theme id decides the background; the clock and the
        // random-theme check run in either case.
        boolean randomLockEnabled = ConfigPrefs.getBoolean("sp_random_lock", false);
        if (!randomLockEnabled) {
            applySavedTheme();
        }
        updateTimeDisplay();
    }

    /**
     * Called from onResume and from each minute tick, so the time and date text stay current while
     * the screen is shown.
     */
    private void updateTimeDisplay() {
        tvAsncTimeH1.setText(TimeFormatter.formatTime(System.currentTimeMillis()));
        tvAsncTimeOther1.setText(TimeFormatter.formatDay(true));
        tvAsncTimeOther2.setText(TimeFormatter.formatDate(System.currentTimeMillis(),
                AntiVirusApplication.instance, false));

        // When the key is unset, this default follows BoosterConfig.randomLockDefault while
        // onResume's check defaults to false. So an unset key can run both applySavedTheme and a
        // random pick on one resume.
        boolean randomLockEnabled = ConfigPrefs.getBoolean("sp_random_lock", BoosterConfig.randomLockDefault);
        if (randomLockEnabled) {
            // Switch to a different random theme once per hour; index 6 means the default background
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Only the hour of day is stored. For example, with 13 saved, a tick at 14:00 saves 14
            // and picks a theme, while later ticks within 14 do nothing. A 14 saved yesterday also
            // blocks a new pick at 14 today, and the hour is saved before applyTheme runs, so a
            // pick that changes nothing waits for the next hour.
            int savedHour = ConfigPrefs.getInt("sp_random_lock_hour", -1);
            if (currentHour != savedHour) {
                ConfigPrefs.putInt("sp_random_lock_hour", currentHour);
                Random rand = new Random();
                int nextIndex = rand.nextInt(7);
                // Rerolling draws from all seven values until one differs from currentThemeIndex;
                // with a stored index of 6 or more, the first draw is always kept.
                while (nextIndex == currentThemeIndex) {
                    nextIndex = rand.nextInt(7);
                }
                if (nextIndex == 6) {
                    slideFinshLayout.setBackgroundResource(R.mipmap.lock_1);
                    // Clearing the saved id makes a later applySavedTheme fall back to the same
                    // default image.
                    ConfigPrefs.putString("SELECTED_THEME_ID", "");
                } else {
                    applyTheme(nextIndex);
                }
            }
        }
    }

    private void setupSlideListeners() {
        slideFinshLayout.setOnSildingRightFinishListener(new SildingFinishLayout.OnRightSlideFinishListener() {
            @Override
            public void onRightSlideFinish() {
                EventTracker.track("没充电右边滑动正常解锁", "滑动");
                finish();
            }
        });
        slideFinshLayout.setOnSildingFinishListener(new SildingFinishLayout.OnLeftSlideFinishListener() {
            @Override
            public void onLeftSlideFinish() {
                EventTracker.track("没充电左边滑动进入应用", "滑动");
                Intent intent = new Intent(ScreenNoChargingActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Returning false without calling super skips the Activity's own key-down handling for every
     * key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private void applySavedTheme() {
        // With no theme file, the method returns without touching the background.
        File file = ThemeFileHelper.getThemeFile();
        if (file.exists()) {
            Gson gson = new Gson();
            try (JsonReader reader = new JsonReader(new FileReader(file))) {
                Type type = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                }.getType();
                final ArrayList<ScreenThemeEntity> themes = gson.fromJson(reader, type);
                String selectedThemeId = ConfigPrefs.getString("SELECTED_THEME_ID", "");
                // An empty saved id restores the default image; the loop below is skipped because
                // of the isEmpty check.
                if ("".equals(selectedThemeId)) {
                    slideFinshLayout.setBackgroundResource(R.mipmap.lock_1);
                }
                if (!TextUtils.isEmpty(selectedThemeId)) {
                    // Searches the parsed list for the saved id. On a match it records the index
                    // and loads the image URL through Glide with full disk caching, then sets the
                    // drawable as the background once it is ready.
                    for (int i = 0; i < themes.size(); i++) {
                        String currentThemeId = themes.get(i).getThemeId();
                        if (selectedThemeId.equals(currentThemeId)) {
                            currentThemeIndex = i;
                            Glide.with(this)
                                    .load(themes.get(i).getImgUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(new ViewTarget<SildingFinishLayout, GlideDrawable>(slideFinshLayout) {
                                        @Override
                                        public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            slideFinshLayout.setBackgroundDrawable(glideDrawable);
                                        }
                                    });
                            // Stops at the first match; an id with no match leaves the current
                            // background in place.
                            return;
                        }
                    }
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * An index past the end of the parsed theme list changes nothing.
     */
    private void applyTheme(int index) {
        File file = ThemeFileHelper.getThemeFile();
        if (file.exists()) {
            if (file.exists()) {
                Gson gson = new Gson();
                try (JsonReader reader = new JsonReader(new FileReader(file))) {
                    Type type = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                    }.getType();
                    final ArrayList<ScreenThemeEntity> themes = gson.fromJson(reader, type);
                    // A list shorter than the hourly pick's index leaves the background as it is.
                    if (index >= themes.size()) {
                        return;
                    }
                    // The image loads asynchronously, so the background changes later, inside the
                    // target callback.
                    Glide.with(this)
                            .load(themes.get(index).getImgUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new ViewTarget<SildingFinishLayout, GlideDrawable>(slideFinshLayout) {
                                @Override
                                public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    slideFinshLayout.setBackgroundDrawable(glideDrawable);
                                    // The id is saved only after the image is ready, so a failed
                                    // load keeps the previous SELECTED_THEME_ID.
                                    ConfigPrefs.putString("SELECTED_THEME_ID", themes.get(index).getThemeId());
                                }
                            });
                } catch (IOException e) {
                }
            }
        }
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // TIME_TICK arrives once a minute and only redraws the clock and runs the hourly theme
            // check.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                updateTimeDisplay();
            } else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing status extra reads as 0, which matches neither charging constant, so
                // the screen stays open.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                // When charging or full, the activity always finishes; the charging screen opens
                // first only if smart_charge is true in the default shared preferences.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ScreenNoChargingActivity.this);
                    boolean isSmartCharge = sp.getBoolean("smart_charge", false);
                    if (isSmartCharge) {
                        ScreenNoChargingActivity.this.startActivity(new Intent(ScreenNoChargingActivity.this, ScreenChargeActivity.class));
                    }
                    ScreenNoChargingActivity.this.finish();
                }
            }
        }
    };

    @OnClick({R.id.iv_asnc_setting, R.id.ll_asnc_antivirus, R.id.ll_asnc_junkclean,
            R.id.ll_asnc_boost})
    public void onViewClicked(View view) {
        // Each branch logs its event, opens the target screen and finishes this one; any other id
        // does nothing.
        switch (view.getId()) {
            case R.id.iv_asnc_setting:
                EventTracker.track("锁屏_换肤界面", "点击");
                startActivity(new Intent(this, LockScreenSkinActvitiy.class));
                finish();
                break;
            case R.id.ll_asnc_antivirus:
                EventTracker.track("锁屏_杀毒", "点击");
                startActivity(new Intent(this, MD5Activity.class));
                finish();
                break;
            case R.id.ll_asnc_junkclean:
                EventTracker.track("锁屏_junkClean", "点击");
                startActivity(new Intent(this, JunkCleanActivity.class));
                finish();
                break;
            case R.id.ll_asnc_boost:
                EventTracker.track("锁屏_boost", "点击");
                startActivity(new Intent(this, CleanMemoryActivity.class));
                finish();
                break;
        }
    }
}
