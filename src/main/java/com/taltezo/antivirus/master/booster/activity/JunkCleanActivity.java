/*
 * Runs a junk-file scan and shows its progress, then deletes what the user selected and plays a
 * finish sequence. onCreate builds four section pages that share one CleanCallback scanner, adds
 * their views and starts the scan. Scanner callbacks post messages to uiHandler, which updates the
 * path label, section sizes, size counter and wave level. When the scan ends, a zero total goes
 * straight to the finish layout; otherwise the clean button starts a background deletion thread
 * while the counter counts down, the wave drains and the rows slide out. When the counter
 * finishes, a chain of animations ends on a result panel with ads and an optional recommendation
 * card.
 */
package com.taltezo.antivirus.master.booster.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bestgo.adsplugin.ads.AdManager;
import com.taltezo.antivirus.master.booster.BoosterConfig;
import com.taltezo.antivirus.master.booster.MainActivity;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.helpers.AdDisplayHelper;
import com.taltezo.antivirus.master.booster.helpers.AppLauncher;
import com.taltezo.antivirus.master.booster.batterysaver.data.BatteryStore;
import com.taltezo.antivirus.master.booster.bean.junk.CacheSection;
import com.taltezo.antivirus.master.booster.bean.junk.ResidualSection;
import com.taltezo.antivirus.master.booster.bean.junk.ThumbnailSection;
import com.taltezo.antivirus.master.booster.clean.memory.view.WaveAnimator;
import com.taltezo.antivirus.master.booster.clean.memory.view.WaveView;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.common.BaseActivity;
import com.taltezo.antivirus.master.booster.utils.ConfigPrefs;
import com.taltezo.antivirus.master.booster.utils.DensityUtil;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.utils.junk.ApkJunkPage;
import com.taltezo.antivirus.master.booster.utils.junk.CleanCallback;
import com.taltezo.antivirus.master.booster.utils.junk.SizeFormatter;
import com.taltezo.antivirus.master.booster.phone.lock.util.DateUtils;
import com.taltezo.antivirus.master.booster.view.cleanview.CheckView;
import com.taltezo.antivirus.master.booster.view.cleanview.CleanPage;
import com.taltezo.antivirus.master.booster.view.cleanview.countview.CounterView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Junk file cleanup page.
 */
public class JunkCleanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are static, so the last measured values can be read across the process;
     * initScreenMetrics overwrites them on every onCreate.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;
    /**
     * This is the first child of the window's content frame. setupStatusBar marks it to fit system
     * windows, and showResultPage replaces its background at the end of the sequence.
     */
    private View contentRootView;

    /**
     * Points at the same rl_tool view as toolLayout: toolLayout receives clicks, and this field
     * gets the finish background.
     */
    private RelativeLayout titleBarLayout;

    @Bind(R.id.btn_junk_clean)
    Button btnJunkClean;
    @Bind(R.id.btn_junk_clean_comp)
    Button btnJunkCleanComp;
    @Bind(R.id.btn_junk_scan_stop)
    Button btnJunkScanStop;
    @Bind(R.id.check_view)
    CheckView checkView;
    @Bind(R.id.cv_recomment_superclean)
    CardView cvRecommentSuperclean;
    private RelativeLayout toolLayout;
    private WaveView waveView;
    @Bind(R.id.fl_google_mar10)
    FrameLayout flGoogleMar10;
    @Bind(R.id.fl_junk_content_part)
    FrameLayout flJunkContentPart;
    @Bind(R.id.fl_junk_finish)
    LinearLayout flJunkFinish;
    @Bind(R.id.flyt_cleanable_size)
    RelativeLayout flytCleanableSize;
    private RelativeLayout junkHeaderLayout;
    private CounterView sizeCounter;
    private TextView sizeTypeText;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.iv_clean_finish_cir)
    ImageView ivCleanFinishCir;
    @Bind(R.id.iv_clean_finish_ok)
    ImageView ivCleanFinishOk;
    private TextView scanDirText;
    private ScrollView itemScrollView;
    private LinearLayout itemContainer;
    @Bind(R.id.ll_cf_topcolor)
    LinearLayout llCfTopcolor;
    @Bind(R.id.ll_clean_bootom_finish_new)
    LinearLayout llCleanBootomFinishNew;
    @Bind(R.id.ll_content)
    LinearLayout llContent;
    @Bind(R.id.ll_custom_dialog)
    LinearLayout llCustomDialog;
    @Bind(R.id.llyt_clean_item)
    LinearLayout llytCleanItem;
    private Button cleanButton;
    private Button cleanCompleteButton;
    private Button stopScanButton;
    private RelativeLayout contentLayout;
    private LinearLayout finishLayout;
    /**
     * One instance is shared with every section page. This class uses it for the listener, the
     * total size, the current path and stop.
     */
    private CleanCallback junkScanner;
    @Bind(R.id.rlBtnBg)
    RelativeLayout rlBtnBg;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    @Bind(R.id.rl_tool)
    RelativeLayout rlTool;
    @Bind(R.id.rlyt_clean_junk_header)
    RelativeLayout rlytCleanJunkHeader;
    @Bind(R.id.rlyt_clean_junk_size_header)
    RelativeLayout rlytCleanJunkSizeHeader;
    /**
     * The order of this list sets the order of rows in itemContainer and the order in which
     * sections delete their files.
     */
    private List<CleanPage> junkItems;
    @Bind(R.id.sv_clean_item)
    ScrollView svCleanItem;
    private DecimalFormat sizeFormat;
    @Bind(R.id.tv_clean_finish_size)
    TextView tvCleanFinishSize;
    @Bind(R.id.tv_clean_finish_size2)
    TextView tvCleanFinishSize2;
    @Bind(R.id.tv_clean_size)
    CounterView tvCleanSize;
    @Bind(R.id.tv_clean_size_type)
    TextView tvCleanSizeType;
    @Bind(R.id.tv_scan_dir)
    TextView tvScanDir;
    @Bind(R.id.tv_titile_main)
    TextView tvTitileMain;
    private WaveAnimator waveAnimator;
    @Bind(R.id.wv_clean)
    WaveView wvClean;

    // Total size selected for cleaning
    private long totalSelectedSize;

    // Flag indicating whether the scan was cancelled
    private boolean cleanCancelled = false;

    // Scan progress message.
    private final int MSG_SCAN_PROGRESS = 0;

    // Scan finished message.
    private final int MSG_SCAN_FINISHED = 1;

    // Wave progress message.
    private final int MSG_WAVE_UPDATE = 2;

    // Scanning progress thresholds, used to determine the next progress target.
    // Initial threshold is 1MB
    // Scanning uses a step of 3, e.g., 1MB, 3MB, 9MB, 27MB, ...
    private long nextSizeThreshold = 1 * 1024 * 1024;

    /**
     * The handler is created with the no-argument constructor while the activity is being
     * constructed, so it handles messages on that thread's looper. Scanner callbacks post here
     * instead of touching views. onFinish clears the queue before posting MSG_SCAN_FINISHED, so
     * progress or wave messages still pending at that point do not run after it.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCAN_PROGRESS:
                    onScanProgress();
                    break;
                case MSG_SCAN_FINISHED:
                    onScanFinished();
                    break;
                case MSG_WAVE_UPDATE:
                    // arg1 carries a percentage from 10 to 70, set in onProgress.
                    updateWaveProgress(msg);
                    break;
                default:
                    break;
            }
        }
    };

    private int status = 0;

    /**
     * The init calls below depend on their order. initScanner needs waveView from findViews and
     * junkScanner from initJunkItems, and addItemViews needs itemContainer and the section list.
     * Moving any of them earlier would reach fields that are still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_junknew);
        // This fills the @Bind fields, which the finish animations use later.
        ButterKnife.bind(this);
        // Preloads ad slot 0, the same index later passed to the banner and full-screen ad calls.
        AdManager.getInstance(AntiVirusApplication.instance).preload(0);
        setupStatusBar();

        // Initialize screen metrics
        initScreenMetrics();
        // Find views
        findViews();
        // Initialize junk items
        initJunkItems();
        // Set click listeners
        setClickListeners();
        // Add views
        addItemViews();
        // Initialize scanner
        initScanner();


    }

    /**
     * 修改系统状态栏
     */
    private void setupStatusBar() {
        // Makes the status bar translucent and lets the root view pad itself below it; the fixed
        // background color fills the area behind the bar.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);

        contentRootView = mContentView.getChildAt(0);
        if (contentRootView != null) {
            // Reserve space for the status bar.
            contentRootView.setFitsSystemWindows(true);
        }
        contentRootView.setBackgroundColor(Color.parseColor("#ff6f00"));

    }

    int tick = 0;

    @Override
    protected void onPause() {
        super.onPause();

    }
    /**
     * Runs for each MSG_SCAN_PROGRESS. The clean button is still enabled during scanning, so
     * updateSizeText shows the scan total here. Resetting cleanCancelled undoes what onCancel set
     * before posting the same message, which lets later onProgress callbacks post again.
     */
    private void onScanProgress() {
        String path = junkScanner.getCurrentPath();
        scanDirText.setText(getResources().getString(R.string.scanning_file) + path);
        updateItemSizes();
        cleanCancelled = false;
        updateSizeText();
    }


    /**
     * Hides the stop button, then has each section load its file list once the scan is done. The
     * next step is chosen by the final total.
     */
    private void onScanFinished() {
        stopScanButton.setVisibility(View.GONE);
        scanDirText.setText(R.string.junk_scan_comp);
        updateItemSizes();
        for (CleanPage item : junkItems) {
            item.loadFiles();
        }
        updateSizeText();
        // When nothing is found, the clean step is skipped: the finish animation plays and the
        // complete button, which leads back to MainActivity, is shown. A total of 0 bytes takes
        // this branch; any positive total shows the clean button instead.
        if (junkScanner.getTotalSize() == 0) {
            // Slot 0 is preloaded only when today's date number is greater than the stored one and
            // the slot is not already loaded. initSizeCounter repeats the same check before its
            // own call to showFinishState.
            if (DateUtils.getTodayDateInt() > BatteryStore.getStoredDate(getApplicationContext()) && !AdManager.getInstance(getApplicationContext()).isLoaded(0)) {
                AdManager.getInstance(getApplicationContext()).preload(0);
            }
            showFinishState();
            cleanButton.setVisibility(View.GONE);
            cleanCompleteButton.setVisibility(View.VISIBLE);
        } else {
            cleanButton.setVisibility(View.VISIBLE);
            cleanButton.setBackgroundResource(R.drawable.button_shape);
        }
    }

    /**
     * Switches to the finish layout and plays the finish animation.
     */
    private void showFinishState() {
        contentLayout.setVisibility(View.GONE);
        finishLayout.setVisibility(View.VISIBLE);
        titleBarLayout.setBackgroundResource(R.drawable.actionbar_background);
        playFinishAnimation();
    }


    /**
     * Starts a chain: this scale, then the check mark, then animateCheckAndSizeOut, then
     * showResultPage. Each step begins from the previous step's end listener. One ScaleAnimation
     * instance drives both views, so they grow together. Every duration in the chain comes from
     * BoosterConfig.animationDuration.
     */
    private void playFinishAnimation() {
        // Both views grow from 20% to full size around their own centers, and fillAfter keeps them
        // at full size once the scale ends.
        ScaleAnimation scale = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setFillAfter(true);
        scale.setDuration(BoosterConfig.animationDuration);

        ivCleanFinishOk.startAnimation(scale);
        tvCleanFinishSize.startAnimation(scale);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The check mark is drawn only after the scale ends, and its end listener moves on
                // to the next step.
                checkView.startCheck();
                checkView.setEndListener(new CheckView.EndListener() {
                    @Override
                    public void onEnd() {
                        animateCheckAndSizeOut();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * This is the second step of the finish chain. The check view scales by balloonscale3 while
     * sliding 110dp left and 130dp up, with dp converted to pixels for the current screen. At the
     * same time the first size label shrinks to nothing, and the second label, now visible, grows
     * from 20% to 90% in its place. Only scale3's end leads on to showResultPage.
     */
    private void animateCheckAndSizeOut() {
        int sqr = DensityUtil.dpToPx(AntiVirusApplication.instance, 100f);
        int tran1 = DensityUtil.dpToPx(AntiVirusApplication.instance, 110f);
        int sqr2 = DensityUtil.dpToPx(AntiVirusApplication.instance, 120f);
        int tran2 = DensityUtil.dpToPx(AntiVirusApplication.instance, 130f);
        int sqr3 = DensityUtil.dpToPx(AntiVirusApplication.instance, 140f);

        TranslateAnimation translate = new TranslateAnimation(0f, -tran1, 0f, -tran2);
        translate.setFillAfter(true);
        translate.setDuration(BoosterConfig.animationDuration);
        translate.setInterpolator(new LinearInterpolator());

        Animation scale = AnimationUtils.loadAnimation(AntiVirusApplication.instance, R.anim.balloonscale3);
        scale.setFillAfter(true);
        scale.setInterpolator(new LinearInterpolator());
        scale.setDuration(BoosterConfig.animationDuration);

        // Passing false lets each child keep its own linear interpolator instead of sharing the
        // set's interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);

        animationSet.addAnimation(scale);
        animationSet.addAnimation(translate);
        animationSet.setDuration(BoosterConfig.animationDuration);
        checkView.startAnimation(animationSet);

        ScaleAnimation scale2 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale2.setFillAfter(true);
        scale2.setDuration(BoosterConfig.animationDuration);
        tvCleanFinishSize.startAnimation(scale2);
        tvCleanFinishSize2.setVisibility(View.VISIBLE);

        ScaleAnimation scale3 = new ScaleAnimation(0.2f, 0.9f, 0.2f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale3.setFillAfter(true);
        scale3.setDuration(BoosterConfig.animationDuration);
        tvCleanFinishSize2.startAnimation(scale3);
        scale3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showResultPage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * This is the final step. It stores the current time under junkclean_click_time, logs an
     * event, then slides the bottom panel from 620dp to 170dp below its laid-out position. When
     * the slide ends, the page and top backgrounds change, banner and full-screen ads are
     * requested, and the recommendation card is shown depending on the isRecommend_superclean
     * setting.
     */
    private void showResultPage() {
        ConfigPrefs.putLong(this, "junkclean_click_time", System.currentTimeMillis());
        EventTracker.getInstance(getApplicationContext()).trackEvent("清理界面", "扫描结束弹出结果页面");
        llCleanBootomFinishNew.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(0f, 0f, DensityUtil.dpToPx(AntiVirusApplication.instance, 620f), DensityUtil.dpToPx(AntiVirusApplication.instance, 170f));
        anim.setDuration(BoosterConfig.animationDuration);
        anim.setInterpolator(new LinearInterpolator());
        llCleanBootomFinishNew.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llCfTopcolor.setBackgroundResource(R.drawable.actionbar_background);
                contentRootView.setBackgroundResource(R.drawable.actionbar_background);//Setting the background colour of the whole  page
                AdDisplayHelper.showBannerWithTag(flGoogleMar10, "JUNK_CLEAN", 0);
                AdDisplayHelper.showFullScreenAd("junkclean全屏", 0);
                AppLauncher.setVisibleIfEnabled(cvRecommentSuperclean, "isRecommend_superclean");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Start cleaning junk files.
     */
    private void startDeleteJunk() {
        // The button is disabled first for two reasons. updateSizeText checks isEnabled to choose
        // totalSelectedSize over the scan total, and a disabled button cannot be clicked a second
        // time, which would add the selected sizes again.
        cleanButton.setEnabled(false);
        cleanButton.setBackgroundResource(R.mipmap.release_complete_bg);

        // Collapses any expanded section and resets its arrow, so each row slides out in its
        // collapsed form.
        for (CleanPage junkPage : junkItems) {
            if (junkPage.expandToggle.isExpanded()) {
                junkPage.expandToggle.toggle();
                junkPage.arrowView.setImageResource(R.mipmap.junk_details_open);
            }
        }

        // Adds up what each section has selected. For example, sections selecting 40MB, 5MB, 0 and
        // 12MB give 57MB in bytes, which becomes the counter's start value.
        for (CleanPage junkPage : junkItems) {
            totalSelectedSize += junkPage.getSelectedSize();
        }
        updateSizeText();

        // Start a new thread to delete the selected files.
        new Thread() {
            // Deletion runs on its own thread and nothing waits for it. The finish sequence is
            // driven by the counter in initSizeCounter, so it can start before every file is
            // removed.
            @Override
            public void run() {
                super.run();
                // currentThreadTimeMillis counts this thread's CPU time, so the logged figure is
                // not elapsed wall-clock time.
                long startTime = SystemClock.currentThreadTimeMillis();
                Log.w("MyFotoLog", "开始删除文件");
                for (Iterator<CleanPage> iterator = junkItems.iterator(); iterator.hasNext();) {
                    CleanPage item = iterator.next();
                    item.cleanSelected();
                }
                Log.w("MyFotoLog", "删除文件耗时" + (SystemClock.currentThreadTimeMillis() - startTime));
            }
        }.start();
        // Start cleanup animations
        startCleanAnimations();

    }

    /**
     * All three animations start at once. Only the counter's finish callback advances the page;
     * the wave and the row slides are purely visual.
     */
    private void startCleanAnimations() {
        // Initialize the counter for the remaining junk size.
        initSizeCounter();
        // Start the wave animation.
        startWaveAnimation();
        // Animate the ListItems off the screen.
        animateItemsOut();
    }

    /**
     * Children are walked from last to first, but the start delay in animateItemOut, not this
     * loop's order, decides which row moves first.
     */
    private void animateItemsOut() {
        int count = itemContainer.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            animateItemOut(itemContainer.getChildAt(i), i);
        }
    }

    private void animateItemOut(View view, int position) {
        // Each row slides left by its own width, ending just past the left edge of where it
        // started.
        ObjectAnimator transX = ObjectAnimator.ofFloat(view, "translationX", 0f, -view.getWidth());
        transX.setDuration(500);
        // The delay grows toward the top. With 4 rows, positions 3, 2, 1 and 0 wait 250, 500, 750
        // and 1000 ms, so the bottom row leaves first and the last slide ends at 1500 ms.
        transX.setStartDelay((itemContainer.getChildCount() - position) * 250);
        transX.start();
    }

    /**
     * Resetting the animator to its current level makes the drain start wherever the scan left the
     * wave. It then lowers the level to 0 over 1250 ms, and the end listener hides the wave.
     */
    private void startWaveAnimation() {
        float cur = waveAnimator.getProgress();
        waveAnimator.setProgress(cur);
        waveAnimator.setTarget(0f);
        waveAnimator.setDuration(1250);
        waveAnimator.setEndListener(new WaveAnimator.AnimationEndListener() {
            @Override
            public void onEnd() {
                // Stop the wave when the animation finishes.
                waveView.setShowWave(false);
            }
        });
        waveAnimator.start();
    }

    /**
     * The counter is started by hand here. Its finish callback, not the deletion thread, fades the
     * header to junk_clean_bg and starts the finish sequence.
     */
    private void initSizeCounter() {
        sizeCounter.setAutoStart(false);
        sizeCounter.setOnTextFinishChange(new CounterView.TextFinishListener() {
            @Override
            public void onFinish() {
                ColorDrawable backgroundColor = new ColorDrawable(getResources().getColor(R.color.junk_clean_bg));
                setBackgroundAnimated(junkHeaderLayout, backgroundColor);
                if (DateUtils.getTodayDateInt() > BatteryStore.getStoredDate(getApplicationContext()) && !AdManager.getInstance(getApplicationContext()).isLoaded(0)) {
                    AdManager.getInstance(getApplicationContext()).preload(0);
                }
                showFinishState();
            }
        });
        float startValue = SizeFormatter.scaleValue(totalSelectedSize);
        sizeCounter.setStartValue(startValue);
        sizeCounter.setEndValue(0f);

        // The step is one 27th of the start value, rounded to two decimals and negated, applied
        // every 50 ms, so the count takes roughly 27 ticks, about 1.35 s. For example, a start of
        // 12.5 gives 12.5 / 27 = 0.46296, which rounds to 0.46 and becomes an increment of -0.46.
        float inc = new BigDecimal(startValue / 27f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        inc = -inc;
        sizeCounter.setIncrement(inc);
        sizeCounter.setTimeInterval(50);
        sizeCounter.startCount();
    }


    /**
     * Cross-fades from the current background to the new one over 500 ms. When the view has no
     * background, nothing is set and it keeps having none.
     */
    private void setBackgroundAnimated(View view, Drawable background) {
        Drawable currentBackground = view.getBackground();

        // Only fade when the view already has a background to fade from.
        if (currentBackground != null) {
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{currentBackground, background});
            view.setBackgroundDrawable(transition);
            transition.startTransition(500);
        }
    }

    /**
     * Animates from the current level to arg1 percent over 1000 ms. For example, arg1 20 gives a
     * target of 0.2.
     */
    private void updateWaveProgress(Message msg) {
        float cur = waveAnimator.getProgress();
        waveAnimator.setProgress(cur);
        waveAnimator.setTarget(msg.arg1 * 0.01f);
        waveAnimator.setDuration(1000);
        waveAnimator.start();
    }

    /**
     * Each section refreshes its displayed total; this runs on every progress message and once at
     * scan end.
     */
    private void updateItemSizes() {
        for (int i = 0; i < junkItems.size(); i++) {
            junkItems.get(i).updateTotalSize();
        }
    }

    /**
     * Splits the formatted size into its letters, which form the unit, and everything else, which
     * forms the number. For a string like "12.5MB", the unit is "MB" and the counter shows "12.5".
     * Both finish labels get the same text. Once clean is pressed (the button is disabled), the
     * size is the selected one.
     */
    private void updateSizeText() {
        // During the scan the button is enabled, so the scan total is shown; after clean is
        // pressed, the selected total is shown.
        long size = cleanButton.isEnabled() ? junkScanner.getTotalSize() : totalSelectedSize;
        String sizeTxt = SizeFormatter.formatSize(size);
        char[] chars = sizeTxt.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            // Only ASCII letters count toward the unit. Digits, the decimal point and any spaces
            // stay in the number part.
            boolean isLetter = ('a' <= chars[i] && chars[i] <= 'z') || ('A' <= chars[i] && chars[i] <= 'Z');
            if (isLetter) {
                builder.append(chars[i]);
            }
        }
        String unit = "";
        if (builder != null) {
            unit = builder.toString();
        }
        sizeTypeText.setText(unit);
        sizeTxt = sizeTxt.replaceAll("[a-zA-Z]", "");
        sizeCounter.setText(sizeTxt);
        // Both finish labels get the same sentence. The first is shown during the scale-in, and
        // the second takes its place in animateCheckAndSizeOut.
        tvCleanFinishSize.setText(getString(R.string.cleaned) + " " + sizeTxt + " " + unit + " " + getString(R.string.files));
        tvCleanFinishSize2.setText(getString(R.string.cleaned) + " " + sizeTxt + " " + unit + " " + getString(R.string.files));
    }

    /**
     * The wave animator is created here, after waveView is found, because the scanner callbacks
     * below use it. The scan starts once its listener is set.
     */
    private void initScanner() {
        itemScrollView.setVisibility(View.VISIBLE);
        waveAnimator = new WaveAnimator(waveView);
        junkScanner.setListener(new CleanCallback.ScanListener() {
            @Override
            public void onProgress() {
                // Nothing is posted while cleanCancelled is set; onScanProgress clears the flag.
                if (!cleanCancelled) {
                    // running acts as a gate: it is cleared before the threshold check. In this
                    // method only the branch where no threshold is crossed sets it back, so no
                    // further wave step is posted from here until running is true again.
                    if (waveAnimator.running) {
                        waveAnimator.setRunning(false);

                        long totalSize = junkScanner.getTotalSize();
                        Message msg = Message.obtain(uiHandler, MSG_WAVE_UPDATE);
                        // Each crossed threshold is multiplied by 3: 1MB, 3MB, 9MB, 27MB. The
                        // level comes from the threshold just crossed: 1MB and 3MB give magnitude
                        // 1 (10%), 9MB gives 2 (20%) and 27MB gives 3 (30%), capped at 7 (70%).
                        // Only one threshold advances per callback, even when the total jumps past
                        // several.
                        if (totalSize > nextSizeThreshold) {
                            long sizeMB = nextSizeThreshold / 1024 / 1024;
                            int mag = getMagnitude(sizeMB);
                            if (mag > 7) {
                                mag = 7;
                            }
                            msg.arg1 = mag * 10;
                            nextSizeThreshold = nextSizeThreshold * 3;
                            msg.sendToTarget();

                        } else {
                            waveAnimator.setRunning(true);
                        }
                    }
                    // A progress message is posted on every callback made while not cancelled,
                    // whether or not the wave moved.
                    Message.obtain(uiHandler, MSG_SCAN_PROGRESS).sendToTarget();
                }
            }

            @Override
            public void onCancel() {
                // Only the first cancel posts. Further cancels are ignored until onScanProgress
                // clears the flag.
                if (!cleanCancelled) {
                    cleanCancelled = true;
                    Message.obtain(uiHandler, MSG_SCAN_PROGRESS).sendToTarget();
                }
            }

            @Override
            public void onFinish() {
                uiHandler.removeCallbacksAndMessages(null);

                Message.obtain(uiHandler, MSG_SCAN_FINISHED).sendToTarget();
            }
        });
        // The scan starts only after the listener is in place, so its callbacks have somewhere to
        // go.
        junkScanner.start();
    }

    /**
     * Adds each section's root view in list order, so the rows appear as CacheSection,
     * ThumbnailSection, ResidualSection, then ApkJunkPage.
     */
    private void addItemViews() {
        for (int i = 0; i < junkItems.size(); i++) {
            itemContainer.addView(junkItems.get(i).rootView);
        }
    }

    private void setClickListeners() {
        cleanButton.setOnClickListener(this);
        cleanCompleteButton.setOnClickListener(this);
        stopScanButton.setOnClickListener(this);
        // toolLayout is the title bar, and clicks on it reach the rl_tool case in onClick.
        toolLayout.setOnClickListener(this);
    }

    private void initJunkItems() {
        // This single scanner instance goes to all four sections and is kept here for the
        // listener, size and stop calls.
        junkScanner = new CleanCallback(this);
        junkItems = new ArrayList<>();
        junkItems.add(new CacheSection(getBaseContext(), junkScanner));
        junkItems.add(new ThumbnailSection(getBaseContext(), junkScanner));
        junkItems.add(new ResidualSection(getBaseContext(), junkScanner));
        junkItems.add(new ApkJunkPage(getBaseContext(), junkScanner));

        sizeFormat = new DecimalFormat();
        sizeFormat.applyPattern("0.00");
    }

    private void findViews() {
        toolLayout = (RelativeLayout) findViewById(R.id.rl_tool);
        junkHeaderLayout = (RelativeLayout) findViewById(R.id.rlyt_clean_junk_header);
        waveView = (WaveView) findViewById(R.id.wv_clean);

        sizeCounter = (CounterView) findViewById(R.id.tv_clean_size);
        sizeTypeText = (TextView) findViewById(R.id.tv_clean_size_type);
        scanDirText = (TextView) findViewById(R.id.tv_scan_dir);
        itemScrollView = (ScrollView) findViewById(R.id.sv_clean_item);
        itemContainer = (LinearLayout) findViewById(R.id.llyt_clean_item);

        cleanButton = (Button) findViewById(R.id.btn_junk_clean);
        cleanCompleteButton = (Button) findViewById(R.id.btn_junk_clean_comp);
        stopScanButton = (Button) findViewById(R.id.btn_junk_scan_stop);

        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        finishLayout = (LinearLayout) findViewById(R.id.fl_junk_finish);
        titleBarLayout = (RelativeLayout) findViewById(R.id.rl_tool);
        // The finish layout stays hidden until showFinishState shows it.
        finishLayout.setVisibility(View.GONE);
    }

    private void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;

    }


    /**
     * Counts how many times val can be divided by 3 while the quotient stays above 1, then adds
     * one. Traces: 1 gives 1, 3 gives 1, 9 gives 2, 27 gives 3, 81 gives 4, and 0 gives 1.
     */
    private int getMagnitude(long val) {
        int mag = 0;
        while (val / 3 > 1) {
            mag++;
            val /= 3;
        }
        return mag + 1;
    }

    /**
     * Touches no view itself; any change on screen comes through the listener set in initScanner.
     */
    private void stopScan() {
        junkScanner.stop();
    }


    /**
     * rl_tool and the complete button both call onBackPressed, which here opens MainActivity. Each
     * event is logged after its action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tool:
                onBackPressed();
                EventTracker.getInstance(JunkCleanActivity.this).trackEvent("垃圾文件清理界面", "返回");
                break;
            case R.id.btn_junk_clean:
                startDeleteJunk();
                EventTracker.getInstance(JunkCleanActivity.this).trackEvent("垃圾文件清理界面", "清理");
                break;
            case R.id.btn_junk_clean_comp:
                onBackPressed();
                EventTracker.getInstance(JunkCleanActivity.this).trackEvent("垃圾文件清理界面", "返回");
                break;
            case R.id.btn_junk_scan_stop:
                stopScan();
                EventTracker.getInstance(JunkCleanActivity.this).trackEvent("垃圾文件清理界面", "停止扫描");
                break;
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scanner whenever the page is destroyed, whether or not the scan had finished.
        junkScanner.stop();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    /**
     * Reached through the binder's debounced listener. Turning isRecommend_superclean off changes
     * the key that showResultPage passes to AppLauncher.setVisibleIfEnabled.
     */
    @OnClick(R.id.cv_recomment_superclean)
    public void onViewClicked() {
        AppLauncher.openApp(AppLauncher.getPackageForIndex(1));
        ConfigPrefs.putBoolean("isRecommend_superclean", false);
    }

    /**
     * Replaces the default back action: back always goes to MainActivity.open, and super is not
     * called.
     */
    @Override
    public void onBackPressed() {
        MainActivity.open(this);
    }
}
