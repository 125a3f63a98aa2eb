/*
 * Shows the lock-screen theme picker: a switch stored under the preference "isHomeScreenLock" and
 * a two-column grid of themes. onCreate inflates the layout, binds the views, styles the toolbar
 * and places a banner. Each onResume runs setupSwitch, which syncs the switch, shows the cached
 * theme list, starts a network fetch and wires pull-to-refresh. The fetch parses the downloaded
 * JSON and, only when it yields a non-empty list, writes the raw text to the theme cache file and
 * shows the list on the UI thread. The cache file is the state shared between the offline load and
 * the fetch.
 */
package com.taltezo.antivirus.master.booster.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdManager;
import com.taltezo.antivirus.master.booster.MainActivity;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.helpers.AdDisplayHelper;
import com.taltezo.antivirus.master.booster.adapter.RvLockAdapter;
import com.taltezo.antivirus.master.booster.utils.ActionBarStyler;
import com.taltezo.antivirus.master.booster.utils.ConfigPrefs;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.utils.ToastUtil;
import com.taltezo.antivirus.master.booster.utils.ToolbarHelper;
import com.taltezo.antivirus.master.booster.bean.ScreenThemeEntity;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.common.BaseActivity;
import com.taltezo.antivirus.master.booster.theme.ThemeFileHelper;
import com.taltezo.antivirus.master.booster.theme.ThemeListDownloader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class LockScreenSkinActvitiy extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Filled by the generated binder in ButterKnife.bind and read by its unbind, so these fields
     * cannot be private; they stay null until onCreate binds them.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.sw_enable_lockscreen)
    SwitchCompat swEnableLockscreen;
    @Bind(R.id.tv_switch)
    TextView tvSwitch;

    @Bind(R.id.fl_google_mar10)
    FrameLayout flGoogleMar10;

    @Bind(R.id.rv_lock)
    RecyclerView rvLock;

    @Bind(R.id.srl)
    SwipeRefreshLayout srl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_actvitiy);
        // Must follow setContentView because the binder finds these ids in the inflated layout;
        // every later use of the bound fields depends on it.
        ButterKnife.bind(this);

        ToolbarHelper.setup(getString(R.string.lock_screen), toolbar, this);
        ActionBarStyler.apply(this, getResources().getDrawable(R.drawable.actionbar_background));
        EventTracker.getInstance(this).trackEvent("锁屏设置界面", "页面开启");

        AdManager.getInstance(AntiVirusApplication.appContext).requestAd(0);
        AdDisplayHelper.showBannerWithTag(flGoogleMar10, "非充电锁屏主题选择页面", 0);
    }

    /**
     * Runs on every onResume, so each return to the screen re-reads the preference, replaces the
     * click listener, reloads the cache and starts a new fetch.
     */
    private void setupSwitch() {
        boolean isHomeScreenLock = ConfigPrefs.getBoolean("isHomeScreenLock", false);
        swEnableLockscreen.setChecked(isHomeScreenLock);
        tvSwitch.setText(isHomeScreenLock ? R.string.on : R.string.off);
        swEnableLockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored preference, not the switch's checked state, decides the new value, so
                // the label and the preference flip together on each click.
                boolean isHomeScreenLock = ConfigPrefs.getBoolean("isHomeScreenLock", false);
                if (!isHomeScreenLock) {
                    EventTracker.getInstance(AntiVirusApplication.appContext).trackEvent("主页锁屏被打开","点击");
                    ConfigPrefs.putBoolean("isHomeScreenLock", true);
                    tvSwitch.setText(R.string.on);
                } else {
                    ConfigPrefs.putBoolean("isHomeScreenLock", false);
                    EventTracker.getInstance(AntiVirusApplication.appContext).trackEvent("主页锁屏被关闭","点击");
                    tvSwitch.setText(R.string.off);
                }
            }
        });
        loadCachedThemes();
        fetchThemes();
        setupRefresh();
    }

    /**
     * Reads the file that fetchThemes writes. On first launch there is no file, so a toast
     * appears; the fetch started right after can still fill the grid if it succeeds.
     */
    private void loadCachedThemes() {
        File fileTheme = ThemeFileHelper.getThemeFile();



        if (fileTheme.exists()) {

            Gson gson = new Gson();
            // The try-with-resources closes the reader. An IOException is ignored, so the grid
            // keeps whatever it showed before.
            try (JsonReader reader = new JsonReader(new FileReader(fileTheme))) {
            Type type = new TypeToken<ArrayList<ScreenThemeEntity>>() {
            }.getType();
            ArrayList<ScreenThemeEntity> themeList = gson.fromJson(reader, type);
            showThemeList(themeList);
            } catch (IOException e) {
            }

        } else {
            ToastUtil.showToast(getString(R.string.network_noavailable));
        }
    }

    private void showThemeList(ArrayList<ScreenThemeEntity> themeList) {
        // A new two-column layout manager and adapter are created on each call, replacing the
        // previous ones instead of updating them.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(AntiVirusApplication.appContext, 2);
        rvLock.setLayoutManager(gridLayoutManager);
        RvLockAdapter rvLockAdapter = new RvLockAdapter(LockScreenSkinActvitiy.this, themeList);
        rvLock.setAdapter(rvLockAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupSwitch();
    }

    /**
     * Called on each resume; setting the listener again replaces the earlier one rather than
     * adding a second.
     */
    private void setupRefresh() {
        srl.setOnRefreshListener(this);
        srl.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
    }

    @Override
    public void onRefresh() {
        fetchThemes();
    }

    /**
     * OkHttp runs the callbacks off the main thread, so every view change in them goes through
     * runOnUiThread.
     */
    public void fetchThemes() {
        String url = ThemeListDownloader.THEME_LIST_URL;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure, only the refresh spinner stops; the list on screen and the cache
                // stay as they were.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        srl.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                if (json != null) {
                    final ArrayList<ScreenThemeEntity> themeList = parseThemeList(json);
                    // Cache a non-empty list so it can be shown offline later
                    if (themeList != null && themeList.size() > 0) {
                        File fileTheme = ThemeFileHelper.getThemeFile();
                        // Writes the raw JSON text, not a re-serialised list, so the cache holds
                        // exactly what loadCachedThemes parses. The write happens on the callback
                        // thread before the UI update is posted.
                        FileOutputStream out = new FileOutputStream(fileTheme);
                        out.write(json.getBytes());
                        out.flush();
                        out.close();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner stops on every parsed response, whether or not the list
                            // is replaced.
                            srl.setRefreshing(false);
                            // Like the cache, only a non-empty list replaces the one shown, so an
                            // error answer or a broken body leaves the cached themes.
                            if (themeList != null && themeList.size() > 0) {
                                showThemeList(themeList);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A parse error is logged and gives an empty list. That empty list fails the size checks in
     * onResponse, so the cache and the list shown are left alone.
     */
    public ArrayList<ScreenThemeEntity> parseThemeList(String json) {
        // The empty default is what gets returned when Gson throws. Gson can also return null, for
        // example for empty text, which is why callers check for null as well as size.
        ArrayList<ScreenThemeEntity> themeList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            themeList = gson.fromJson(json, new TypeToken<ArrayList<ScreenThemeEntity>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return themeList;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back handling does not run here. Back
        // navigation is left entirely to MainActivity.open.
        MainActivity.open(this);
    }

}
