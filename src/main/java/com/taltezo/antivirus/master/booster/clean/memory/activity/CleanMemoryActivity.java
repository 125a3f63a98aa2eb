/*
 * Shows how much RAM is in use, lists running apps sorted by memory size, kills the apps the user
 * ticks and then opens ScanResultActivity. onCreate binds views and sets up the toolbar, wave and
 * list animations. It then either jumps to the result screen when the stored clean_memory_finish
 * flag is set, or calls loadMemoryInfo, which fills the header and builds the process list on a
 * background thread before handing it to the UI thread. The processes list is shared by the
 * adapter, updateCleanButton and killSelectedProcesses, and each ProcessInfo's checked flag holds
 * the user's selection. A clean stores the flag, animates the header down, kills the checked
 * packages and records them in two static fields, and the end of the number animation opens the
 * result screen.
 */
package com.taltezo.antivirus.master.booster.clean.memory.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.a_2;
import com.taltezo.antivirus.master.booster.MainActivity;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.activity.ScanResultActivity;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.service.DisplayNoticeService;
import com.taltezo.antivirus.master.booster.utils.AppInstallChecker;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.utils.SettingsStore;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;
import com.taltezo.antivirus.master.booster.clean.memory.ProcessLister;
import com.taltezo.antivirus.master.booster.clean.memory.model.ProcessInfo;
import com.taltezo.antivirus.master.booster.clean.memory.view.ProgressBarCircularIndeterminate;
import com.taltezo.antivirus.master.booster.clean.memory.view.RiseNumberTextView;
import com.taltezo.antivirus.master.booster.clean.memory.view.WaveAnimator;
import com.taltezo.antivirus.master.booster.clean.memory.view.WaveView;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CleanMemoryActivity extends UnLockActivity implements View.OnClickListener {


    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.wv)
    WaveView mWv;
    @Bind(R.id.tv_memory)
    RiseNumberTextView mTvMemory;
    @Bind(R.id.tv_memory_message)
    TextView mTvMemoryMessage;
    @Bind(R.id.ll_clean)
    LinearLayout mLlClean;
    @Bind(R.id.lv_process)
    ListView mLvProcess;
    @Bind(R.id.process_pb_loading)
    ProgressBarCircularIndeterminate mProcessPbLoading;
    @Bind(R.id.rl_process_loading)
    RelativeLayout mRlProcessLoading;
    @Bind(R.id.fl_item_content)
    FrameLayout mFlItemContent;
    @Bind(R.id.tv_clean_up)
    TextView mTvCleanUp;
    @Bind(R.id.rl_clean)
    RelativeLayout mRlClean;
    @Bind(R.id.tv_ad_success)
    TextView mTvAdSuccess;
    @Bind(R.id.ll_second_in_rocket)
    LinearLayout mLlSecondInRocket;
    @Bind(R.id.rl_ad_top)
    RelativeLayout mRlAdTop;
    @Bind(R.id.ad_view_1)
    FrameLayout mAdView1;
    @Bind(R.id.tv_flash_install)
    TextView mTvFlashInstall;
    @Bind(R.id.ll_flash_ad)
    LinearLayout mLlFlashAd;
    @Bind(R.id.ll_ad)
    LinearLayout mLlAd;
    @Bind(R.id.sv_ad)
    RelativeLayout mSvAd;


    private boolean isCleanStarted = false;
    /**
     * Refreshed on every onStart. It decides whether a click on the promo views opens the app or
     * goes to the store.
     */
    private boolean isFlashInstalled = false;


    private WaveAnimator waveAnimator;
    private long totalMemory;
    private long usedMemory;
    private long availableMemory;
    private ProcessListAdapter processAdapter;
    /**
     * Set once when the class loads, and picks which ProcessLister method builds the list.
     */
    private static boolean isLollipopOrLater;

    /**
     * Sum in bytes of the sizes of the checked processes. updateCleanButton resets it to zero and
     * rebuilds it each time it runs.
     */
    private long selectedMemory;
    /**
     * Share of RAM in use, from 0 to 100, truncated by integer division.
     */
    private int usedPercent;
    /**
     * Null until the background thread in loadMemoryInfo assigns it. After that it is sorted by
     * memory size, largest first.
     */
    private List<ProcessInfo> processes;

    /**
     * Static, so the killed entries remain readable after this activity finishes. Each clean
     * replaces it with a new list.
     */
    public static List<ProcessInfo> selectedProcesses;
    /**
     * Total size in bytes of selectedProcesses. It is only recomputed when processes is non-null.
     */
    public static long releasedMemory;

    static {

        // API level 21 is Android 5.0 (Lollipop).
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            isLollipopOrLater = true;
        } else {
            isLollipopOrLater = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, which looks up ids in it. initViews
        // then has to run before redirectIfAlreadyCleaned, because the list callback in
        // loadMemoryInfo uses the waveAnimator that initViews creates.
        setContentView(R.layout.activity_clean_memory);

        ButterKnife.bind(this);
        initViews();
        redirectIfAlreadyCleaned();
        a_2.a(getApplicationContext()).u();
        EventTracker.getInstance(getApplicationContext()).logEvent("屏幕浏览", "清理内存界面");

    }

    @Override
    protected void onDestroy() {


        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        a_2.a(getApplicationContext()).b();
    }


    @Override
    protected void onPause() {
        a_2.a(getApplicationContext()).c();
        super.onPause();
    }


    /**
     * The extra defaults to 1, so only an intent that carries the value 11 logs this event.
     */
    public void reportNotificationClick() {
		/* report the notification click event to analysis */
        int num = getIntent().getIntExtra("long_dispaly_notication_cl", 1);
        if (num == 11) {
            EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("常驻通知栏", "点击清理内存");
        }
    }

    @Override
    protected void onStart() {
        // This runs before super.onStart, so the event is logged on every start of the activity,
        // not just on creation.
        reportNotificationClick();
        super.onStart();

        // Checked on every start, so if the package gets installed while this screen is stopped,
        // the label shows Open when the user comes back.
        if (AppInstallChecker.isInstalled(this, "com.apptool.flashlight27")) {
            mTvFlashInstall.setText("Open");
            isFlashInstalled = true;
        } else {
            mTvFlashInstall.setText("Install");
            isFlashInstalled = false;
        }

    }

    /**
     * The stored clean_memory_finish flag is written by performClean. While it is set, the screen
     * goes straight to ScanResultActivity with clean_scan 21 and finishes without loading any
     * memory data.
     */
    private void redirectIfAlreadyCleaned() {
        boolean isCleaned = SettingsStore.getInstance(this).getBoolean("clean_memory_finish", Boolean.valueOf(false));
        if (isCleaned) {
            Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
            intent.putExtra("clean_scan", 21);
            startActivity(intent);
            finish();
        } else {
            loadMemoryInfo();
        }
    }

    private void loadMemoryInfo() {
        availableMemory = AppInstallChecker.getAvailableBytes(this);
        totalMemory = AppInstallChecker.getTotalBytes(this);
        usedMemory = totalMemory - availableMemory;
        // Multiplying before dividing keeps precision in integer math. With 4 GiB total and 1 GiB
        // available, used is 3 GiB and 3 GiB × 100 / 4 GiB gives 75.
        usedPercent = (int) (usedMemory * 100 / totalMemory);
        setMemoryNumber(mTvMemory, usedPercent, 3500);
        // The button stays disabled until the process list has been built on the UI thread.
        mTvCleanUp.setEnabled(false);
        mTvMemoryMessage.setText(Formatter.formatFileSize(this, usedMemory) + "/" +
                Formatter.formatFileSize(this, totalMemory));

        // Listing processes runs off the UI thread, and all view changes are posted back through
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                // list the running apps under the US locale, then restore the default one
                Locale localeDef = Locale.getDefault();
                Locale.setDefault(Locale.US);

                if (isLollipopOrLater) {
                    processes = ProcessLister.getRunningAppListFromLibrary(CleanMemoryActivity.this);
                } else {
                    processes = ProcessLister.getRunningAppList(CleanMemoryActivity.this);
                }
                Locale.setDefault(localeDef);

                // largest memory usage first
                Collections.sort(processes, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareProcesses((ProcessInfo) o1, (ProcessInfo) o2);
                    }

                    // Maps the sign of the size difference to -1, 0 or 1 so that larger sizes sort
                    // first. For sizes 300 and 100 it returns -1, which puts 300 ahead.
                    public int compareProcesses(ProcessInfo o1, ProcessInfo o2) {
                        int result = 0;
                        if (o1.getMemSize() - o2.getMemSize() > 0) {
                            result = -1;
                        } else if (o1.getMemSize() - o2.getMemSize() < 0) {
                            result = 1;
                        } else {
                            result = 0;
                        }
                        return result;
                    }
                });


                CleanMemoryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The total is computed first from the checked flags of the freshly loaded
                        // list, so the button label is right when it is enabled.
                        updateCleanButton();
                        animateWave(usedPercent);
                        mRlProcessLoading.setVisibility(View.GONE);
                        mLvProcess.setEnabled(true);
                        mTvCleanUp.setEnabled(true);
                        processAdapter = new ProcessListAdapter();
                        mLvProcess.setAdapter(processAdapter);
                        // When no process is found, the result screen opens after 500 ms.
                        // showCleanAd is called right away, not after the delay.
                        if (processes != null && processes.size() == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
                                    intent.putExtra("clean_scan", 21);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 500);
                            showCleanAd();
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * Logs one of two events depending on what c(1) returns, then calls d(1) in either case.
     */
    private void showCleanAd() {
        if (!a_2.a(getApplicationContext()).c(1)) {
            EventTracker.getInstance(getApplicationContext()).logEventWithLabel("广告", "广告没有准备好", "清理内存");

        } else {
            EventTracker.getInstance(getApplicationContext()).logEventWithLabel("广告", "广告准备好", "清理内存");
        }
        a_2.a(getApplicationContext()).d(1);
    }

    /**
     * Each run starts from the wave's current progress, so a new target never makes the wave jump.
     * A percent of 75 becomes a target of 0.75, and 0 drains it, each over 1500 ms.
     */
    private void animateWave(float progress) {
        float lastProgress = waveAnimator.getProgress();
        waveAnimator.setProgress(lastProgress);
        waveAnimator.setTarget(0.01f * progress);
        waveAnimator.setDuration(1500);
        waveAnimator.start();
    }

    /**
     * Sums the checked sizes and shows them in whole mebibytes. For example, 157286400 bytes gives
     * 157286400 / 1048576 = 150, shown as "(150M)". Under 1 MiB shows 0M, and an empty or null
     * list shows the bare label.
     */
    public void updateCleanButton() {

        selectedMemory = 0L;
        if (processes != null && processes.size() > 0) {
            for (ProcessInfo p : processes) {
                if (p.isChecked()) {
                    selectedMemory += p.getMemSize();
                }
            }
            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button) + " (" +
                    (selectedMemory / (1024 * 1024)) + "M" + ")");
        } else
            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button));
    }


    /**
     * Sets the target number and duration on the text view, then starts its count.
     */
    public void setMemoryNumber(RiseNumberTextView textView, int number, long duration) {
        textView.setNumber(number);
        textView.setDuration(duration);
        textView.start();
    }

    /**
     * The enter layout animation is set before any adapter exists, so the rows animate in when the
     * list first lays them out.
     */
    private void initViews() {
        mToolbar.setTitle(R.string.clean_memory);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        mLlFlashAd.setOnClickListener(this);
        mTvFlashInstall.setOnClickListener(this);
        mTvCleanUp.setEnabled(false);
        mLvProcess.setLayoutAnimation(createEnterAnimation());
        mTvCleanUp.setOnClickListener(this);
        mWv.setColors(Color.parseColor("#1affffff"), Color.parseColor("#0fffffff"));
        waveAnimator = new WaveAnimator(mWv);

        // The clean area starts visible and sv_ad starts hidden. No code in this class shows sv_ad
        // again.
        mRlClean.setVisibility(View.VISIBLE);
        mSvAd.setVisibility(View.GONE);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_clean_up:

                onCleanButtonClick();
                if (AntiVirusApplication.isDebugBuild) {
                }
                // The event label carries the used and total memory as formatted sizes from the
                // last load.
                EventTracker.getInstance(getApplicationContext()).logEvent("点击清理按钮",
                        "已经使用:" + Formatter.formatFileSize(this, usedMemory) +
                                " 总的内存:" + Formatter.formatFileSize(this, totalMemory));
                break;

            case R.id.ll_flash_ad:
            case R.id.tv_flash_install:
                if (isFlashInstalled) {
                    AppInstallChecker.openApp(this, "com.apptool.flashlight27");
                } else {
                    // openStoreApp returning false falls back to openStorePage with the same
                    // package and tag.
                    if (!AppInstallChecker.openStoreApp(this, "com.apptool.flashlight27", "AntiVirus")) {
                        AppInstallChecker.openStorePage(this, "com.apptool.flashlight27", "AntiVirus");
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow opens MainActivity and finishes this screen. Any other item
        // returns false, leaving it unhandled here.
        if (item.getItemId() == android.R.id.home) {

            Intent mainActivity = new Intent(this, MainActivity.class);
            startActivity(mainActivity);
            finish();
            return true;
        }

        return false;
    }

    public void onCleanButtonClick() {

        performClean();


    }

    /**
     * The list and button are disabled first so a second clean cannot start. The finish flag is
     * stored before killing so the next launch redirects.
     */
    public void performClean() {

        mLvProcess.setEnabled(false);
        mTvCleanUp.setEnabled(false);
        SettingsStore.getInstance(this).putBoolean("clean_memory_finish", Boolean.valueOf(true), 10);
        // ~usedPercent equals -usedPercent - 1, so 75 passes -76 to the number animation.
        animateMemoryToResult(mTvMemory, ~(usedPercent), 1500);
        animateWave(0);
        // Notifying the adapter that its data is invalidated makes the list lay out its rows
        // again, and that layout pass plays the exit animation that was just set.
        mLvProcess.setLayoutAnimation(createExitAnimation());
        if (processAdapter != null) {
            processAdapter.notifyDataSetInvalidated();
        }
        killSelectedProcesses();
        startService(new Intent(this, DisplayNoticeService.class));


    }

    /**
     * Uses ActivityManager.killBackgroundProcesses, which needs the KILL_BACKGROUND_PROCESSES
     * permission. Each checked package is killed and added to selectedProcesses. When processes is
     * null, selectedProcesses stays empty and releasedMemory keeps its old value.
     */
    public void killSelectedProcesses() {
        isCleanStarted = true;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        selectedProcesses = new ArrayList<>();
        if (processes != null) {
            for (ProcessInfo processInfo : processes) {
                if (processInfo.isChecked()) {
                    manager.killBackgroundProcesses(processInfo.getPackName());
                    selectedProcesses.add(processInfo);
                }
            }
            // The total comes from the killed entries' own sizes. For example, 200 MiB and 50 MiB
            // give 262144000 bytes.
            releasedMemory = 0;
            for (ProcessInfo pInfo : selectedProcesses) {
                releasedMemory += pInfo.getMemSize();
            }
        }
    }


    /**
     * The end listener is attached just after start. When the count ends, it opens
     * ScanResultActivity with clean_scan 21 and finishes this screen.
     */
    public void animateMemoryToResult(RiseNumberTextView textView, int number, long duration) {
        textView.setNumber(number);
        textView.setDuration(duration);
        textView.start();

        textView.setOnEnd(new RiseNumberTextView.OnEndListener() {
            @Override
            public void onEnd() {
                Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
                intent.putExtra("clean_scan", 21);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Each row fades in over 300 ms and slides in from one row-width to the right over 500 ms. The
     * delay of 0.5 is a fraction of the set's longest child, so each row starts 500 × 0.5 = 250 ms
     * after the one before it.
     */
    private LayoutAnimationController createEnterAnimation() {

        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f);
        return controller;
    }

    /**
     * Each row fades out over 700 ms and slides left by seven of its own widths over 2000 ms. Rows
     * start 2000 × 0.17 = 340 ms apart, and ORDER_REVERSE makes the bottom row leave first.
     */
    private LayoutAnimationController createExitAnimation() {


        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -7.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(2000);
        set.addAnimation(animation);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Calls showCleanAd when the exit set ends, after the rows have left.
                showCleanAd();
            }
        });

        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.17f);

        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);

        return controller;
    }

    /**
     * Stored in each row view's tag, so a recycled row reuses its child views without calling
     * findViewById again.
     */
    class ProcessViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox checkBox;
    }

    /**
     * Reads processes directly and is only created after the background thread has assigned it.
     * Every row id is 0.
     */
    private class ProcessListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return processes.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ProcessInfo info = processes.get(position);
            ProcessViewHolder holder;
            // A recycled row already carries a holder in its tag. A new row is inflated and gets a
            // holder built from its child views.
            if (convertView != null) {
                holder = (ProcessViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.item_process_freeable, null);
                holder = new ProcessViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_process_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_item_process_name);
                holder.size = (TextView) convertView.findViewById(R.id.tv_item_process_size);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_process);
                convertView.setTag(holder);
            }

            holder.icon.setImageDrawable(info.getAppIcon());
            String appName = info.getAppName();
            // Names longer than 16 characters are cut to their first 16, so a 20-character name
            // shows 16 characters.
            if (appName.length() > 16) {

                appName = info.getAppName().substring(0, 16);
            }
            holder.name.setText(appName);
            holder.size.setText(Formatter.formatFileSize(
                    getApplicationContext(), info.getMemSize()) + "");

            if (info.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // The listener is replaced on every bind, so a recycled row always acts on the
            // ProcessInfo for its current position. Each click flips both the checkbox and that
            // item's flag, then refreshes the total on the button.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isChecked()) {
                        holder.checkBox.setChecked(false);
                        info.setChecked(false);
                        updateCleanButton();

                    } else {
                        holder.checkBox.setChecked(true);
                        info.setChecked(true);
                        updateCleanButton();
                    }

                }
            });
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return processes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainActivity and finishes this activity; other keys keep their default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

}
