/*
 * A long-running background service with three repeating jobs. It watches the external image store
 * through a content observer. A handler fed with String messages shows or updates a floating
 * window and a popup. Every 60 seconds a memory check posts a clean-memory notification when usage
 * is high, at most once an hour. Its click comes back as a broadcast that opens the main screen,
 * then the memory cleaner. Every 40 seconds it checks whether a no-scan notification is due and
 * starts DisplayNoticeService. On destroy it stops its jobs and starts itself again.
 */
package com.taltezo.antivirus.master.booster.photo.lock;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.taltezo.antivirus.master.booster.MainActivity;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.service.DisplayNoticeService;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.ActionRecorder;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.NoticeServiceUtil;
import com.taltezo.antivirus.master.booster.utils.CleanTimeStore;
import com.taltezo.antivirus.master.booster.utils.DateFormatUtil;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.clean.memory.activity.CleanMemoryActivity;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.photo.lock.floatwindoiw.FloatWindowManager;
import com.taltezo.antivirus.master.booster.photo.lock.observer.GalleryObserver;
import com.taltezo.antivirus.master.booster.photo.lock.util.PhotoPrefs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class GalleryService extends Service {

    private GalleryObserver observer;
    /**
     * Period in milliseconds of periodicCheck, and also its first delay after onCreate.
     */
    private final int delayMillis = 40000;
    private boolean checkScheduled = false;
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    /**
     * A fixed id, so each new memory notification replaces the previous one instead of stacking.
     */
    private final int notificationId = 100;
    /**
     * Broadcast action carried by the memory notification's PendingIntent and matched by
     * clickReceiver.
     */
    private final String clickAction = "rom_click_action";
    private Handler handler;
    private int state;

    private Handler messageHandler;
    private BroadcastReceiver clickReceiver;
    private Handler memoryHandler;
    private Runnable memoryCheckTask;

    public GalleryService(){
        handler = new Handler();
        state = 1;

        // Created in the constructor, these handlers bind to the looper of the thread that
        // constructs the service.
        messageHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what 1234 is handled. Its obj must be a String. Each of the float window
                // and the popup is updated if already shown, otherwise created.
                if(msg.what == 1234){
                    if(FloatWindowManager.isFloatWindowShown()){
                        FloatWindowManager.updateFloatWindow(GalleryService.this, (String)msg.obj);
                    }else {
                        FloatWindowManager.showFloatWindow(GalleryService.this, (String)msg.obj);
                    }
                    if(FloatWindowManager.isPopupWindowShown()){
                        FloatWindowManager.updatePopupWindow(GalleryService.this, (String)msg.obj);
                    }else {
                        FloatWindowManager.showPopupWindow(GalleryService.this, (String)msg.obj);
                    }
                }
            }
        };

        clickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(clickAction)){
                    EventTracker.getInstance(getApplicationContext()).sendEvent("内存清理通知栏", "点击");
                    // MainActivity is started first and CleanMemoryActivity second, so the cleaner
                    // opens on top with the main screen beneath it.
                    Intent aIntent = new Intent(GalleryService.this, MainActivity.class);
                    aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(aIntent);

                    Intent cIntent = new Intent(GalleryService.this, CleanMemoryActivity.class);
                    cIntent.putExtra("from_dialog", true);
                    cIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                    context.startActivity(cIntent);
                }
            }
        };


        memoryHandler = new Handler();
        memoryCheckTask = new Runnable() {
            @Override
            public void run() {
                int percent = getMemoryUsagePercent(GalleryService.this);
                long lastShowTime = PhotoPrefs.getInstance(GalleryService.this).getLong("LAST_CLEAN_MEMORY_NOTIFICATION_SHOW_TIME", 0L);
                // Two gates: usage of at least 70 percent, and more than 3,600,000 ms since the
                // last shown time. The stored default of 0 means a first-ever check passes the
                // time gate.
                if(percent >= 70 && System.currentTimeMillis() - lastShowTime > 3600 * 1000){
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(GalleryService.this);
                    builder.setSmallIcon(R.drawable.rom_notification_icon);
                    builder.setTicker(getString(R.string.rom_notification_title));
                    String content = String.format(getString(R.string.rom_notification_content), percent + "%");
                    RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.rom_notification_layout);
                    remoteViews.setTextViewText(R.id.content, content);
                    builder.setContent(remoteViews);
                    builder.setAutoCancel(true);
                    // The click goes out as a broadcast with request code 10 to this service's own
                    // receiver. FLAG_UPDATE_CURRENT reuses one PendingIntent across notifications.
                    builder.setContentIntent(PendingIntent.getBroadcast(GalleryService.this, 10, new Intent(clickAction), PendingIntent.FLAG_UPDATE_CURRENT));

                    notification = builder.build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    // notificationManager is assigned in onCreate, which runs before this task is
                    // first posted.
                    notificationManager.notify(notificationId, notification);
                    EventTracker.getInstance(getApplicationContext()).sendEvent("内存清理通知栏", "展示");
                    PhotoPrefs.getInstance(GalleryService.this).putLong("LAST_CLEAN_MEMORY_NOTIFICATION_SHOW_TIME", System.currentTimeMillis());
                }
                // Removing any pending copy before reposting keeps exactly one check queued,
                // repeating every 60 seconds.
                memoryHandler.removeCallbacks(this);
                memoryHandler.postDelayed(this, 60 * 1000);
            }
        };
    }

    public int getMemoryUsagePercent(Context context){
        int memoryUsagePercent = 0;
        try {
            //total 总内存
            String path = "/proc/meminfo";
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 2048);
            // Reads only the first line of /proc/meminfo, which is expected to hold "MemTotal: N
            // kB".
            String memoryLine = bufferedReader.readLine();
            int subPosition = memoryLine.indexOf("MemTotal:");
            memoryLine = memoryLine.substring(subPosition);
            // 关闭文件流
            bufferedReader.close();
            // Stripping every non-digit leaves N in kilobytes.
            memoryLine = memoryLine.replaceAll("\\D+", "");
            long totalMemory = Integer.parseInt(memoryLine);

            // availMem is in bytes, so dividing by 1024 gives kilobytes to match MemTotal. For
            // example, total 4,000,000 kB and 1,000,000,000 bytes available give 976,562 kB free,
            // 3,023,438 kB used, and 75 percent.
            long availableMemory = getAvailMemory(context)/1024;
            long usedMemory = (totalMemory - availableMemory);
            memoryUsagePercent = (int) (((float) usedMemory / totalMemory) * 100);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays 0 if reading the file throws IOException.
        return memoryUsagePercent;
    }

    private long getAvailMemory(Context context){
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The observer gets messageHandler, which is the path by which String messages reach the
        // float window code.
        observer = new GalleryObserver(this, messageHandler);
        registerGalleryObserver();
        checkTimedNotice();
        startDisplayNoticeService();
        IntentFilter clickFilter = new IntentFilter();
        clickFilter.addAction(clickAction);
        registerReceiver(clickReceiver, clickFilter);
        // The memory check runs once as soon as the looper reaches it, then every minute. The
        // timed check runs first here and then every 40 seconds.
        memoryHandler.post(memoryCheckTask);
        handler.postDelayed(periodicCheck,delayMillis);
    }

    Runnable periodicCheck = new Runnable() {
        @Override
        public void run() {
            try{
                // Rescheduling comes before the checks, so the 40-second cycle continues even when
                // a check throws.
                handler.postDelayed(periodicCheck, delayMillis);
                checkTimedNotice();
                startDisplayNoticeService();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound. It only runs started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    public void startDisplayNoticeService(){
        Intent offServiceIntent = new Intent(AntiVirusApplication.appContext, DisplayNoticeService.class);
        AntiVirusApplication.appContext.startService(offServiceIntent);
    }

    // 距上次杀毒满 2 天（每弹一次再加 1 天）且当天未弹过时弹通知
    private void checkTimedNotice() {
        int movedOneOpen = ActionRecorder.getInt("Move_One_Open", AntiVirusApplication.appContext);
        long now = System.currentTimeMillis();
        // Milliseconds since the last clean, turned into whole seconds below.
        Long s = (now - Long.valueOf(CleanTimeStore.getLastCleanTime(getApplicationContext())));
        int cleantime = new Long(s / 1000).intValue();
        String today= DateFormatUtil.formatWeekDate(AntiVirusApplication.appContext, now,true);
        String lastNoticeDay = ActionRecorder.getString("Timer_Now",AntiVirusApplication.appContext);
        // The threshold is 2 days (172,800 s) plus one day for each notice already shown. With
        // movedOneOpen at 1, it takes 259,200 s (3 days). The day-string comparison limits this to
        // one notice per formatted day.
        if(cleantime >= (172800+86400*movedOneOpen) && !today.equals(lastNoticeDay)){
            showNoKillNotification();
            long now1 = System.currentTimeMillis();
            String noticeDay = DateFormatUtil.formatWeekDate(AntiVirusApplication.appContext, now1,true);
            ActionRecorder.putString("Timer_Now", AntiVirusApplication.appContext,noticeDay);
            ++movedOneOpen;
            // Each shown notice raises the counter, pushing the next threshold a further day out.
            ActionRecorder.putInt("Move_One_Open", AntiVirusApplication.appContext,movedOneOpen);
        }
    }

    public void showNoKillNotification(){
        EventTracker.getInstance(AntiVirusApplication.appContext).sendEvent("两天没有杀毒的通知", "弹通知");
        NoticeServiceUtil.showNotice(AntiVirusApplication.appContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        memoryHandler.removeCallbacks(memoryCheckTask);
        handler.removeCallbacks(periodicCheck);
        unregisterGalleryObserver();
        unregisterReceiver(clickReceiver);
        // Starting itself after cleanup brings the service back right after it is destroyed.
        startService(new Intent(this, GalleryService.class));
    }

    private void registerGalleryObserver() {
        if(observer != null) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // notifyForDescendants is false, so only changes reported on the image collection URI
            // itself reach the observer.
            getContentResolver().registerContentObserver(uri, false, observer);
        }
    }

    private void unregisterGalleryObserver() {
        if(observer != null) {
            getContentResolver().unregisterContentObserver(observer);
        }
    }
}
