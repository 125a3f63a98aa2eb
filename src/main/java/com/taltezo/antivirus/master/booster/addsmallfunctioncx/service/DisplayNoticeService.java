/*
 * Keeps a status notification showing internal-storage figures, the time since the last clean and
 * the battery level. Each start re-reads the enabled flag and counter from ActionRecorder, renders
 * a free-space ring bitmap with CircleProgressView, then passes everything to
 * NoticeServiceUtil.showNotice. A battery receiver registered for the service's lifetime stores
 * each reported level and starts the service again, so every battery broadcast triggers a fresh
 * render.
 */
package com.taltezo.antivirus.master.booster.addsmallfunctioncx.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.support.annotation.Nullable;

import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.ActionRecorder;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.NoticeServiceUtil;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.view.CircleProgressView;
import com.taltezo.antivirus.master.booster.utils.AppInstallChecker;
import com.taltezo.antivirus.master.booster.utils.CleanTimeStore;

import java.io.File;

public class DisplayNoticeService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean noticeEnabled;
    private int noticeCount;
    private BatteryLevelReceiver batteryReceiver;
    /**
     * Last level taken from a battery broadcast; 0 until the first broadcast arrives, and -1 after
     * one that carries no level extra.
     */
    private int batteryLevel;
    private long totalBytes;
    private long usedBytes;
    private long freeBytes;
    private boolean active = true;
    private Bitmap noticeBitmap;
    @Override
    public void onCreate() {
        batteryReceiver = new BatteryLevelReceiver(getApplicationContext());
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering normally delivers the
        // current level right away and, through the receiver, starts the service again.
        registerReceiver(batteryReceiver, createBatteryFilter());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        noticeEnabled = ActionRecorder.isEnabled(getApplicationContext());
        noticeCount = ActionRecorder.getNoticeCount(getApplicationContext());
        // updateNotice must run first because showNotice passes on the bitmap it produces.
        updateNotice();
        showNotice(batteryLevel,noticeEnabled);
        return super.onStartCommand(intent, flags, startId);
    }

    public void showNotice(int batteryLevel,boolean enabled) {
        NoticeServiceUtil.showNotice(this,getAvailableMb(), getFreeRatio(), getSecondsSinceClean(),noticeBitmap ,batteryLevel,enabled);
    }

    public void updateNotice() {
        usedBytes = AppInstallChecker.getInternalUsedSize();
        totalBytes = getTotalBytes();
        // Used bytes come from AppInstallChecker while the total comes from StatFs, so this free
        // figure can differ from getAvailableBytes.
        freeBytes = totalBytes - usedBytes;

        // Integer division truncates: 24 GB free of 32 GB gives 75, and 22.3 GB free of 32 GB
        // gives 69.
        int freePercent = (int) (freeBytes*100/totalBytes);

        CircleProgressView maker = new CircleProgressView(this);
        // At 70 percent free or more the selector answers true, which CircleProgressView draws in
        // orange; below 70 it answers false and the arc is blue. Both selectors ignore their
        // argument.
        if (freePercent >= 70){
            maker.setColorSelector(new CircleProgressView.ColorSelector() {
                @Override
                public boolean decide(boolean highlighted) {
                    return true;
                }
            });
        }else {
            maker.setColorSelector(new CircleProgressView.ColorSelector() {
                @Override
                public boolean decide(boolean highlighted) {
                    return false;
                }
            });
        }
        maker.setProgress(freePercent);
        noticeBitmap = maker.render();
    }


    private int getSecondsSinceClean() {
        long lastCleanTime = CleanTimeStore.getLastCleanTime(getApplicationContext());
        long currentTime = System.currentTimeMillis();
        long elapsedMillis = currentTime - lastCleanTime;
        // A last clean 90,500 ms ago gives 90 seconds, with the remainder dropped.
        return (int) (elapsedMillis / 1000);
    }


    public float getFreeRatio() {
        long avail = getAvailableMb();
        // Both sides are in MiB (1048576 bytes), so 12288 available out of 32768 total gives
        // 0.375.
        long total = getTotalBytes() / 1048576;
        return (float) avail / total;
    }


    public long getAvailableMb() {
        return getAvailableBytes() / 1048576;
    }

    public long getAvailableBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // The int results are stored in long variables, so the multiplication runs in 64 bits and
        // does not overflow on large partitions. Available blocks are the ones usable by ordinary
        // apps.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }


    @SuppressWarnings("deprecation")
    public long getTotalBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    private IntentFilter createBatteryFilter() {
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
        batteryFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        return batteryFilter;
    }

    public class BatteryLevelReceiver extends BroadcastReceiver {


        private Context context;

        BatteryLevelReceiver(Context context){
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Level is -1 when the intent carries no EXTRA_LEVEL. Starting the already running
            // service delivers another onStartCommand, which redraws with this level.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            batteryLevel = level;
            Intent i = new Intent(context,DisplayNoticeService.class);
            this.context.startService(i);
        }
    }

}
