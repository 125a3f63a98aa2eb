/*
 * Runs a long-lived service that polls the foreground app every 100 ms on a worker thread and
 * reports it to an AppLockMonitor. It also shows, or fades out, a full-screen lock view added to
 * the WindowManager. Each start intent is routed by its extras: show or hide the lock view,
 * relock, stop the monitor thread, or start it. While the static running flag is true, onDestroy
 * starts the service again, and START_STICKY with the null-intent branch restarts monitoring after
 * the system recreates it. The lock view and lockMonitor are created once and reused, while the
 * monitor thread is replaced on every start and shares lockMonitor with the service.
 */
package com.taltezo.antivirus.master.booster.app.lock.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.app.lock.activity.LockScreenActivity;
import com.taltezo.antivirus.master.booster.app.lock.core.AppLockMonitor;
import com.taltezo.antivirus.master.booster.app.lock.core.LockMonitor;
import com.taltezo.antivirus.master.booster.app.lock.util.RecentAppsUtils;
import com.taltezo.antivirus.master.booster.app.lock.receiver.StartupServiceReceiver;
import com.taltezo.antivirus.master.booster.app.lock.view.LockScreenView;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 检测服务，一直在后台运行。它负责检测前台程序，并按请求显示或隐藏锁定界面。
 */
public class DetectorService extends Service {

    // 是否一直在运行，非主动停止，就会重启
    public static boolean running = true;

    // 锁屏广播
    private BroadcastReceiver screenReceiver;

    // 检测线程
    private Thread monitorThread;
    /**
     * Created once by startMonitor and handed to each new monitor thread, so lock state survives
     * thread restarts. It is null until the first start.
     */
    private LockMonitor lockMonitor;

    // 用来显示锁屏的窗口
    private int windowType;
    /**
     * Created lazily on the first show and reused afterwards. It stays null if adding it to the
     * window failed.
     */
    private LockScreenView lockScreenView;

    /**
     * Packages that answer the HOME intent. It is filled once in onCreate and read by the monitor
     * thread to spot a return to the launcher.
     */
    private HashSet<String> homePackages = new HashSet<String>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    // 在服务第一次创建时调用,服务的第一次创建会调用onCreate和onStartCommand
    @Override
    public void onCreate() {
        // 注册锁屏广播
        IntentFilter filter = new IntentFilter();
        // Screen on and off broadcasts reach only receivers registered at runtime, so the service
        // registers StartupServiceReceiver itself and unregisters it in onDestroy.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new StartupServiceReceiver();
        registerReceiver(screenReceiver, filter);

        // 确定锁屏界面窗口类型
        if (RecentAppsUtils.isSupported()) {
            // createLockView uses the window type chosen here for the lock view window.
            windowType = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // 标志服务状态
        running = true;
        // Runs once per service instance, so the home set reflects the launchers installed at
        // creation time.
        loadHomePackages();
    }

    private void loadHomePackages() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = getPackageManager()
                .queryIntentActivities(intent, 0);
        if (resolveInfos != null) {
            for (ResolveInfo info : resolveInfos) {
                // Stored in a set, so a package with several home activities is kept only once.
                homePackages.add(info.activityInfo.packageName);
            }
        }
    }

    // 服务结束时调用
    @Override
    public void onDestroy() {
        // The thread is interrupted and the shared monitor reset before the receiver and the view
        // are released.
        if (monitorThread != null) {
            monitorThread.interrupt();
            ((ForegroundMonitorThread) monitorThread).reset();
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if (lockScreenView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(lockScreenView);
        }
        // While running is true, destroying the service starts it again right away.
        if (running) {
            startService(new Intent(this, DetectorService.class));
        }
    }

    // 启动方式一
    // 在服务每次启动时调用
    @Override
    public void onStart(Intent intent, int startId) {
        handleIntent(intent);
        System.out.println("DetectorService.onStart");
    }

    // 启动方法二
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        System.out.println("DetectorService.onStartCommand");
        // START_STICKY makes the system recreate the service after it is killed. The recreated
        // service receives a null intent, which handleIntent treats as a start.
        return START_STICKY;
    }

    // 启动服务时执行的处理
    private void handleIntent(Intent intent) {
        // Extras are checked in a fixed order: show_lock_screen, reset_relock_timeout,
        // stop_thread, then a plain start. An intent carrying several extras is handled only by
        // the first that matches.
        if (intent == null) {
            // 系统自动重启的启动程序
            startMonitor();
        } else if (intent.hasExtra("show_lock_screen")) {
            // 需要显示或移除锁定界面
            if (intent.getBooleanExtra("show_lock_screen", false)) {
                // 显示锁定界面代码

                String packageName = intent.getStringExtra("locked package name");
                String activityName = intent.getStringExtra("locked activity name");
                String from = intent.getStringExtra("from");

                // From API 23, drawing over other apps needs the overlay permission; without it
                // the lock falls back to an activity.
                if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
                    //无权限展示，启动activity形式展示锁屏界面
                    startLockActivity(activityName, packageName);
                } else {
                    // The view is built once, and later shows only update it and make it visible
                    // again.
                    if (lockScreenView == null) {
                        lockScreenView = createLockView(intent);
                    }
                    // Still null when adding the window failed, in which case createLockView has
                    // already launched the activity.
                    if (lockScreenView != null) {
                        // 更新新上锁的程序
                        lockScreenView.setPackageInfo(packageName, activityName);
                        lockScreenView.setVisibility(View.VISIBLE);
                        // Records who asked for the show, for example "notification" from
                        // NotificationClickReceiver.
                        lockScreenView.setTag(R.id.applock_show_lock_view_from, from);
                        // Drops a hide fade still running, so its end leaves this show alone.
                        lockScreenView.setLayoutAnimation(null);

                    }
                }
            } else {
                // 隐藏锁定界面代码
                if (lockScreenView != null && lockScreenView.isShown()) {
                    // Hiding is skipped when the view is absent or not shown, so repeated hide
                    // requests do nothing.
                    boolean noAnimation = intent.getBooleanExtra(
                            "hide_lock_screen_no_animation",
                            false);
                    if (noAnimation) {
                        lockScreenView.setVisibility(View.GONE);
                    } else {
                        // A 500 ms fade from opaque to transparent with ease-in-out timing, played
                        // as the view's layout animation.
                        AnimationSet as = new AnimationSet(true);
                        as.setInterpolator(new AccelerateDecelerateInterpolator());
                        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                        as.addAnimation(anim);
                        as.setDuration(500);
                        as.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // A show since the fade began has dropped this fade.
                                if (lockScreenView.getLayoutAnimation() == null) {
                                    return;
                                }
                                // After the fade, the view is hidden and its alpha set back to 1,
                                // so the next show starts fully opaque.
                                lockScreenView.setVisibility(View.GONE);
                                lockScreenView.setAlpha(1.0f);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // 添加动画
                        LayoutAnimationController controller = new LayoutAnimationController(
                                as);
                        // The controller stays set until a show clears it, and onAnimationEnd
                        // checks that it is non-null to tell whether the fade is still wanted.
                        lockScreenView.setLayoutAnimation(controller);
                        // Posted with zero delay, so the animation starts on a later pass of the
                        // view's message queue, after the controller is in place.
                        lockScreenView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lockScreenView.startLayoutAnimation();
                            }
                        }, 0);
                        lockScreenView.invalidate();
                    }
                }
            }
        } else if (intent.hasExtra("reset_relock_timeout")) {
            // 立即重新上锁
            if (intent.getBooleanExtra("reset_relock_timeout",
                    false)) {
                // Ignored before the first start, when no monitor exists yet.
                if (lockMonitor != null) {
                    lockMonitor.relock();
                }
            }
        } else if (intent.hasExtra("stop_thread")) {
            // 停止检测
            if (intent.getBooleanExtra("stop_thread", false)) {
                stopMonitor();
                // The default empty string matches neither value, so without the preference
                // nothing is relocked. Only "1000" or "0" trigger a relock as soon as monitoring
                // stops.
                String timeoutString = PreferenceManager.getDefaultSharedPreferences(
                        this).getString("relock_timeout", "");
                if (timeoutString.equals("1000") || timeoutString.equals("0")) {
                    if (lockMonitor != null) {
                        lockMonitor.relock();
                    }
                }
            }
        } else {
            // 启动检测
            startMonitor();
        }
    }

    // 开始检测
    private void startMonitor() {
        // Keeps a single polling thread by interrupting the previous one before making a new one.
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
        // The monitor object survives restarts; only its timer is reset, through a cast to
        // AppLockMonitor.
        if (lockMonitor == null) {
            lockMonitor = new AppLockMonitor(this);
        } else {
            ((AppLockMonitor) lockMonitor).resetTimer();
        }
        monitorThread = new ForegroundMonitorThread(lockMonitor);
        monitorThread.start();
    }

    // 停止检测
    private void stopMonitor() {
        if (monitorThread != null) {
            monitorThread.interrupt();
            monitorThread = null;
        }
    }

    /**
     * Returns the view added to the WindowManager. It returns null after falling back to
     * LockScreenActivity when addView throws.
     */
    @SuppressWarnings("deprecation")
    private LockScreenView createLockView(Intent intent) {
        // 设定锁屏界面窗口属性
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT,
                windowType,
                LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                        | LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.CENTER;
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // 添加锁屏界面
        LockScreenView view = new LockScreenView(this);
        try {
            // Any exception from addView drops the view, and the names from the triggering intent
            // are reused to open the activity instead.
            windowManager.addView(view, params);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
            startLockActivity(intent.getStringExtra("locked activity name"),
                    intent.getStringExtra("locked package name"));
        }

        return view;
    }

    /**
     * Opens the lock as an activity. NEW_TASK is required because a service has no task of its
     * own.
     */
    private void startLockActivity(String activityName, String packageName) {
        Intent intent = new Intent(this, LockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("locked activity name", activityName)
                .putExtra("locked package name", packageName);
        startActivity(intent);
    }

    // 监控程序，每100ms检测一次。阻塞运行
    private class ForegroundMonitorThread extends Thread {
        final int priority = 2;
        PackageManager packageManager = getPackageManager();
        /**
         * Hidden processState field, looked up by reflection on API 21 and later. It stays null if
         * the field is absent, which switches off the process-list fallback.
         */
        Field processStateField = null;
        LockMonitor monitor;

        public ForegroundMonitorThread(LockMonitor monitor) {
            this.monitor = monitor;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            String currentPackage = null;
            String currentActivity = null;

            // The loop ends once the thread is interrupted; an interrupt during sleep is caught
            // below and also ends it.
            while (!isInterrupted()) {
                try {

                    // Sleeping first means the first check happens 100 ms after the thread starts.
                    Thread.sleep(100);
                    // Cleared on every pass, so a failed lookup does not report the previous
                    // foreground app again.
                    currentPackage = null;
                    currentActivity = null;

                    if (Build.VERSION.SDK_INT >= 21) {
                        UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                        long time = System.currentTimeMillis();
                        // Only usage events from the last 30 seconds are considered; if there are
                        // none, the process list is used instead.
                        UsageEvents usageEvents = mUsageStatsManager.queryEvents(time - 1000 * 30, time);

                        // Keyed by timestamp, so lastKey gives the most recent MOVE_TO_FOREGROUND.
                        // Of two events with the same timestamp, the one read last is kept.
                        SortedMap<Long, UsageEvents.Event> sortedMap = new TreeMap<>();
                        if (usageEvents == null || !usageEvents.hasNextEvent()) {
                            // 没有使用记录时，从正在运行的进程中查找前台程序
                            try {
                                if (processStateField != null) {
                                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                    // A process is taken only if it has foreground importance with
                                    // an unknown reason code, processState 2, a uid outside 1000
                                    // to 9999, no ':' in its name and a launch intent. The first
                                    // process that passes all of these wins.
                                    List processes = am.getRunningAppProcesses();
                                    if (processes != null) {
                                        for (Iterator iterator = processes.iterator();
                                             iterator.hasNext(); ) {
                                            ActivityManager.RunningAppProcessInfo process =
                                                    (ActivityManager.RunningAppProcessInfo) iterator.next();
                                            if (process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                                    || process.importanceReasonCode != ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
                                                continue;
                                            }

                                            int processState = processStateField
                                                    .getInt(process);

                                            if (processState != 2 /*PROCESS_STATE_TOP*/) {
                                                continue;
                                            }

                                            if (process.uid >= 1000 && process.uid <= 9999) {
                                                continue;
                                            }
                                            // 跳过进程名含":"的子进程
                                            if (process.processName.contains(":")) {
                                                continue;
                                            }

                                            try {
                                                if (packageManager.getLaunchIntentForPackage(process.processName) == null) {
                                                    continue;
                                                }
                                                currentPackage=process.processName ;
                                                // The process list gives no activity, so an empty
                                                // name is used, which still passes the null check
                                                // below.
                                                currentActivity="";
                                                break;
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                                continue;
                                            }
                                        }
                                    }
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        } else {
                            while (usageEvents.hasNextEvent()) {
                                UsageEvents.Event event = new UsageEvents.Event();
                                usageEvents.getNextEvent(event);
                                if (UsageEvents.Event.MOVE_TO_FOREGROUND == event.getEventType()) {
                                    sortedMap.put(event.getTimeStamp(), event);
                                }
                            }
                            if (!sortedMap.isEmpty()) {
                                UsageEvents.Event event = sortedMap.get(sortedMap.lastKey());

                                if (event!=null){
                                    currentPackage = event.getPackageName();
                                    currentActivity = event.getClassName();
                                }
                            }
                        }
                    }else {
                        // 系统信息管理器
                        @SuppressWarnings("deprecation")
                        List<ActivityManager.RunningTaskInfo> rti = ((ActivityManager) DetectorService.this.getBaseContext().getSystemService(
                                Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                        // Before API 21, the top task's top activity gives both names directly.
                        if (rti != null && rti.size() > 0) {
                            currentPackage = rti.get(0).topActivity.getPackageName();
                            currentActivity = rti.get(0).topActivity.getClassName().toString();
                        }

                    }
                    // Only a pass that found both names is reported; otherwise the monitor keeps
                    // its previous state.
                    if (monitor != null && currentPackage != null && currentActivity != null) {
                        // 更新锁定状态
                        monitor.onForegroundChanged(currentPackage,
                                currentActivity);

                        // 返回桌面时，取消屏幕的出现进度
                        if (homePackages.contains(currentPackage)
                                && lockScreenView != null
                                && LockScreenView.unlocking) {
                            // Runs on this worker thread and changes only the static flag, not the
                            // view itself.
                            LockScreenView.unlocking = false;
                        }
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt status that the exception cleared before leaving the
                    // loop.
                    Thread.currentThread().interrupt();
                    break;
                }
            }

        }

        /**
         * Called from onDestroy to reset the state of the shared monitor.
         */
        public void reset() {
            monitor.reset();
        }
    }
}
