/*
 * Reacts to boot, screen-on and screen-off broadcasts; DetectorService registers it for the two
 * screen events. On boot it starts BatteryService and logs which lock-screen style applies. If
 * auto-start is set, it also starts DetectorService and starts, stops or disables app locking
 * according to LockSettings. On screen-on it sets AppLockMonitor.screenOn, restarts monitoring and
 * may open a memory-clean dialog, limited by a show time and count kept in PhotoPrefs. On
 * screen-off it may open the phone lock screen and then tells DetectorService to stop its monitor
 * thread.
 */
package com.taltezo.antivirus.master.booster.app.lock.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.ActionRecorder;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.app.lock.core.AppLockMonitor;
import com.taltezo.antivirus.master.booster.app.lock.util.AppLockStarter;
import com.taltezo.antivirus.master.booster.app.lock.util.LockSettings;
import com.taltezo.antivirus.master.booster.app.lock.service.DetectorService;
import com.taltezo.antivirus.master.booster.batterysaver.service.BatteryService;
import com.taltezo.antivirus.master.booster.clean.memory.activity.CleanMemoryDialogActivity;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.phone.lock.activity.LockScreenActivity;
import com.taltezo.antivirus.master.booster.photo.lock.util.PhotoPrefs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class StartupServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Detector", "Auto Start" + LockSettings.getInstance(context).isAutoStart());
        String action = intent.getAction();
        System.out.println("StartupServiceReceiver " + action);
        LockSettings settings = LockSettings.getInstance(context);
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // 开机自动完成后启动电池服务
            Intent batteryintent = new Intent(context, BatteryService.class);
            context.startService(batteryintent);
            // An event is logged only when CLICK is 0. The swipe label is used when SPAONKEYDOWN
            // is 112 or ALL_FIRST is 111, and the password label otherwise; the same values are
            // read again on screen-off.
            int SPAONKEYDOWN = ActionRecorder.getInt("SPAONKEYDOWN", context);
            int ALL_FIRST = ActionRecorder.getInt("ALL_FIRST", context);
            int CLICK = ActionRecorder.getInt("CLICK", context);
            if (CLICK == 0) {
                if (SPAONKEYDOWN == 112 || ALL_FIRST == 111) {
                    EventTracker.getInstance(context).logEvent("展示锁屏界面", "滑动锁屏界面");
                } else {
                    EventTracker.getInstance(context).logEvent("展示锁屏界面", "密码锁屏");
                }
            }
            // All detector and lock handling after boot is skipped unless auto-start is on. A
            // disabled service also clears auto-start, so later boots skip this block too.
            if (settings.isAutoStart()) {
                if (settings.isServiceEnabled()) {
                    // A SecurityException from startService is caught and printed, so the lock
                    // settings below are still applied.
                    try {
                        Intent detectorIntent = new Intent(context, DetectorService.class);
                        context.startService(detectorIntent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                } else {
                    settings.setAutoStart(false);
                }
                // With locking enabled, the service flag decides between starting and stopping the
                // lock. With locking disabled, the flag is written false again and the lock is
                // fully disabled.
                if (settings.isLockEnabled()) {
                    if (settings.isServiceEnabled()) {
                        AppLockStarter.startAppLock(context);
                    } else {
                        AppLockStarter.stopAppLock(context);
                    }
                } else {
                    settings.setLockEnabled(false);
                    AppLockStarter.disableAppLock(context);
                }
            }
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            // Shared static flag on AppLockMonitor, set before the monitor thread is restarted.
            AppLockMonitor.screenOn = true;
            // An intent without extras makes DetectorService start a new monitor thread, reversing
            // the stop sent on screen-off.
            Intent detectorIntent = new Intent(context, DetectorService.class);
            context.startService(detectorIntent);
            long lastshowTime = PhotoPrefs.getInstance(context).getLong(
                    "LAST_CLEAN_MEMORY_DIALOG_SHOW_TIME", 0);
            long showcount = PhotoPrefs.getInstance(context).getLong(
                    "CLEAN_MEMORY_DIALOG_SHOW_COUNT", 0);
            // The dialog shows at most once an hour (3600000 ms) while the count is 2 or less. For
            // example, with count 2 and the last show 2 hours ago the check passes, and a show
            // raises the count to 3, which blocks this branch.
            if (System.currentTimeMillis() - lastshowTime > 3600000 && showcount <= 2) {
                int memoryUse = getMemoryUsagePercent(context);
                // Only usage above 70 percent opens the dialog. Time and count are written only
                // when it opens, so a low reading leaves both unchanged and the check repeats at
                // the next screen-on.
                if (memoryUse > 70) {
                    PhotoPrefs.getInstance(context).putLong("LAST_CLEAN_MEMORY_DIALOG_SHOW_TIME",
                            System.currentTimeMillis());
                    showcount++;
                    PhotoPrefs.getInstance(context).putLong("CLEAN_MEMORY_DIALOG_SHOW_COUNT",
                            showcount);
                    Intent dialogIntent = new Intent(context, CleanMemoryDialogActivity.class);
                    dialogIntent.putExtra("memory_value", memoryUse);
                    // NEW_TASK is required because the activity is started from a receiver context
                    // that has no task.
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                }
            } else if (System.currentTimeMillis() - lastshowTime > 86400000) {
                // This branch runs only when the hourly branch fails, and more than 24 hours
                // (86400000 ms) means the count had exceeded 2, so the count is reset first.
                // Example: count 3, last show 25 hours ago and usage at 80 percent open the dialog
                // and leave count 1.
                PhotoPrefs.getInstance(context).putLong("CLEAN_MEMORY_DIALOG_SHOW_COUNT", 0);
                showcount = 0;
                int memoryUse = getMemoryUsagePercent(context);
                if (memoryUse > 70) {
                    PhotoPrefs.getInstance(context).putLong("LAST_CLEAN_MEMORY_DIALOG_SHOW_TIME",
                            System.currentTimeMillis());
                    showcount++;
                    PhotoPrefs.getInstance(context).putLong("CLEAN_MEMORY_DIALOG_SHOW_COUNT",
                            showcount);
                    Intent dialogIntent = new Intent(context, CleanMemoryDialogActivity.class);
                    dialogIntent.putExtra("memory_value", memoryUse);
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                }
            }
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            int SPAONKEYDOWN = ActionRecorder.getInt("SPAONKEYDOWN", context);
            int ALL_FIRST = ActionRecorder.getInt("ALL_FIRST", context);
            int CLICK = ActionRecorder.getInt("CLICK", context);
            // Unlike at boot, the chosen style also decides the action here: the swipe style does
            // nothing, while the password style may open LockScreenActivity.
            if (CLICK == 0) {
                if (SPAONKEYDOWN == 112 || ALL_FIRST == 111) {
                    EventTracker.getInstance(context).logEvent("展示锁屏界面", "滑动锁屏界面");
                    doNothing();
                } else {
                    EventTracker.getInstance(context).logEvent("展示锁屏界面", "密码锁屏");
                    showLockScreen();
                }
            }
            // Sent after the lock-screen decision. DetectorService stops its monitor thread and
            // may relock, depending on the relock_timeout preference.
            Intent startServiceIntent = new Intent(context, DetectorService.class);
            startServiceIntent.putExtra("stop_thread", true);
            context.startService(startServiceIntent);
        }
    }

    /**
     * Has no body; it is called on the swipe-style screen-off path.
     */
    public void doNothing() {

    }

    // 显示锁屏界面
    public void showLockScreen() {
        // Uses the application context because no context is passed in. The screen opens only when
        // the stored "lockscreenactivity" value is non-zero.
        int result = ActionRecorder.getInt("lockscreenactivity", AntiVirusApplication.appContext);
        if (result != 0) {
            Intent lockintent = new Intent(AntiVirusApplication.appContext,LockScreenActivity.class);
            lockintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AntiVirusApplication.appContext.startActivity(lockintent);
        }
    }

    /**
     * Returns used memory as a truncated whole percent, or 0 if /proc/meminfo cannot be read.
     * Example: MemTotal of 4000000 kB with 1000000000 bytes available gives about 976562 kB free
     * and 3023438 kB used, which is 75.
     */
    public int getMemoryUsagePercent(Context context) {
        FileReader fileReader;
        int memory = 0;// 占用内存
        try {
            fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 2048);
            // Only the first line is read. The MemTotal figure is then kept by stripping every
            // non-digit character, which leaves the kB value.
            String memTotalLine = bufferedReader.readLine();
            // 总内存
            memTotalLine = memTotalLine.substring(memTotalLine.indexOf("MemTotal:"));
            bufferedReader.close();
            long allRAMSize = Integer.parseInt(memTotalLine.replaceAll("\\D+", ""));
            // availMem is in bytes, so dividing by 1024 puts it in kB to match MemTotal.
            long freeRAMSize = getAvailableMemory(context) / 1024;

            long usedRAMSize = allRAMSize - freeRAMSize;

            // The float division keeps the fraction from collapsing to 0, and the int cast then
            // drops it.
            memory = (int) ((((float) usedRAMSize) / allRAMSize) * 100);
        } catch (IOException e) {
            // After a read failure memory stays 0, which never passes the over-70 check.
            e.printStackTrace();
        }
        return memory;
    }

    private long getAvailableMemory(Context context) {// 获得系统可用内存
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        android.app.ActivityManager am = (android.app.ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Fills mi in place; availMem is the system-wide available memory in bytes.
        am.getMemoryInfo(mi);
        return mi.availMem;
    }
}
