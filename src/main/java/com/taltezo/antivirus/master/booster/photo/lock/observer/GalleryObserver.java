/*
 * Watches MediaStore image changes and, at most once per two seconds, looks at the newest image by
 * DATE_ADDED. If that image was added recently, the show_gallery_dialog preference is on and
 * AntiVirusApplication.isAppRunning is false, it sends the image's file path to the handler as
 * message 1234. Because the same handler is passed to ContentObserver, onChange runs on that
 * handler's thread as well.
 */
package com.taltezo.antivirus.master.booster.photo.lock.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.photo.lock.util.PhotoPrefs;

/**
 * 用于检测新的拍得照片
 */
public class GalleryObserver extends ContentObserver {
    private Context context;
    private Handler handler;
    /**
     * Wall-clock millis of the last completed check. It starts at 0, so the first change is always
     * checked.
     */
    private long lastCheckTime;

    public GalleryObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        long curTime = System.currentTimeMillis();
        // Changes within 2000 ms of the last completed check are dropped. For example, after a
        // check at t=0, a change at t=1500 is ignored.
        if (curTime - lastCheckTime > 2000L) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = MediaStore.Images.Media.DATE_ADDED + " desc";
            Cursor cursor = this.context.getContentResolver().query(uri, null, null,
                    null, sortOrder);
            if (cursor != null && cursor.getColumnCount() != 0 && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // DATE_ADDED is stored in seconds, which is why the current time is divided by
                // 1000 before comparing.
                long picTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                // 添加时间(秒)与当前时间相差不足5000秒
                if (Math.abs(System.currentTimeMillis() / 1000 - picTime) < 5000L) {
                    // 未开启拍照提醒或当前应用正在运行时不提醒
                    if (!PhotoPrefs.getInstance(this.context).getBoolean("show_gallery_dialog", false)
                            || AntiVirusApplication.isAppRunning) {
                        cursor.close();
                        return;
                    }
                    // The message payload is the image's DATA column, its file path. The receiver
                    // matches on what = 1234.
                    if (PhotoPrefs.getInstance(this.context).getBoolean("show_gallery_dialog", false)) {
                        // 发送消息
                        this.handler.obtainMessage(1234,
                                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))).sendToTarget();
                    }
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
            // The early return above skips this line, so a change rejected by the preference or
            // running-app test leaves the throttle window unchanged.
            lastCheckTime = System.currentTimeMillis();
        }
    }
}
