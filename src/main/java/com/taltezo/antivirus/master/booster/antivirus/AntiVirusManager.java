/*
 * Queries a remote file-reputation service by MD5 or by any key string, and uploads files to it
 * for scanning. Each outcome reaches the caller as a Handler message whose what code names the
 * result. Lookups check the local VirusCache first and go to the network only on a miss;
 * VirusResponseCallback writes new results back into that cache. In-flight lookup and upload
 * requests live in two static slots, reportCall and uploadCall, which the cancel methods read, so
 * each cancel method reaches only the most recent request of its kind.
 */
package com.taltezo.antivirus.master.booster.antivirus;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.utils.NetworkUtil;
import com.taltezo.antivirus.master.booster.antivirus.cache.VirusCache;
import com.taltezo.antivirus.master.booster.antivirus.entity.MD5Entity;
import com.taltezo.antivirus.master.booster.antivirus.entity.PostFileResponse;
import com.taltezo.antivirus.master.booster.antivirus.entity.VirusResponse;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.view.NumberProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

public class AntiVirusManager {

    /**
     * The service's address: the system property antivirus.reputation.url when it is set, else the
     * real service.
     */
    private static String baseUrl() {
        return System.getProperty("antivirus.reputation.url", "https://x.threatbook.cn");
    }

    /**
     * 将对这个MD5返回的结果填写到entity中，特殊状态码代表成功失败
     * 本地缓存的结果为优先
     * message.what : <br/>
     * 100:失败 <br/>
     * 200:成功 <br/>
     * @param handler
     * @param entity
     */
    public static void checkMd5(Context context, final Handler handler, MD5Entity entity) {
        // One Message is obtained up front and reused by whichever branch finishes, so obj is the
        // entity on both success (200) and failure (100).
        final Message message = handler.obtainMessage();
        message.obj = entity;
        final String md5 = entity.getMD5();
        // Any cached entry counts as success whatever its contents, unlike scanString, which also
        // requires response_code 1.
        VirusResponse response = VirusCache.getInstance(context).getResponseDao().queryResponse(md5);
        if (response != null) {
            message.what = 200;
            entity.setResponse(response);
            handler.sendMessage(message);
            return;
        }
        EventTracker.getInstance(context).onEvent("threatbook","扫描APK");
        // Overwrites any earlier reportCall, so an older lookup still running can no longer be
        // cancelled. The network type goes in the nt query parameter, and the same URL also serves
        // as the request tag.
        reportCall = OkHttpUtils.post().tag(baseUrl() + "/api/v1/file/report?nt=" + NetworkUtil.getNetworkType(context)).url
                (baseUrl() + "/api/v1/file/report?nt=" + NetworkUtil.getNetworkType(context)).addParams("apikey", "YOUR_THREATBOOK_API_KEY").addParams("resource",
                md5).build();
        // The context and md5 go to the callback so that a response that parses is saved to the
        // cache under this md5.
        reportCall.execute(new VirusResponseCallback(context,md5) {

            @Override
            public void onResponse(VirusResponse response) {
                message.what = 200;
                entity.setResponse(response);
                handler.sendMessage(message);
            }

            @Override
            public void onError(Request request, Exception e) {
                // The entity's response stays as it was on failure, so callers should check what
                // before reading it.
                message.what = 100;
                handler.sendMessage(message);
                e.printStackTrace();
            }
        });
    }

    private static RequestCall reportCall;
    /**
     * Cancels on a background thread, then posts an empty 300 message, which is sent even if no
     * lookup was ever started.
     */
    public static void cancelReport(final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (reportCall != null) {
                    reportCall.cancel();
                }
                handler.sendEmptyMessage(300);
            }
        }.start();
    }

    private static RequestCall uploadCall;
    /**
     * Posts 410 when the file is null or missing, 600 with the PostFileResponse on success and 400
     * on error, and pushes percentages to the progress bar when one is given.
     */
    public static void uploadFile(final Handler handler, File file, final NumberProgressBar
            progressBar) {
        // A one-element array lets the anonymous callback keep the last percent; since it starts
        // at 0, progress that truncates to 0 is never pushed.
        final int[] lastPercent = {0};
        final Message message = handler.obtainMessage();
        if (file == null || !file.exists()) {
            System.out.println("AntiVirusManager.requestPostFileAntivirus------文件不存在");
            message.what = 410;
            handler.sendMessage(message);
            return;
        }
        String filename = file.getName();
        uploadCall = OkHttpUtils.post().url(baseUrl() + "/api/v1/file/scan").addParams("apikey",
                "YOUR_THREATBOOK_API_KEY").addFile("file", filename, file).build();
        EventTracker.getInstance(AntiVirusApplication.appContext).onEvent("threatbook","上传文件");
        uploadCall.execute(new PostFileCallback() {

            @Override
            public void onResponse(PostFileResponse response) {
                System.out.println("AntiVirusManager.requestPostFileAntivirus------上传成功");
                message.what = 600;
                message.obj = response;
                handler.sendMessage(message);
            }



            @Override
            public void onError(Request request, Exception e) {
                System.out.println("AntiVirusManager.requestPostFileAntivirus------错误");
                message.what = 400;
                handler.sendMessage(message);
            }

            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                // Truncates the 0 to 1 fraction, e.g. 0.567 gives 56; the bar changes only when
                // this whole percent changes.
                int p = (int) (progress * 100);
                if (lastPercent[0] != p) {
                    lastPercent[0] = p;
                    // lastPercent keeps the real 100 while the bar shows 99, so a repeated 1.0
                    // triggers no second update and upload progress alone never fills the bar.
                    if (p == 100) {
                        p = 99;
                    }
                    System.out.println("AntiVirusManager.requestPostFileAntivirus------" + p);
                    if(progressBar!=null) progressBar.setProgress(p);
                }
            }
        });
    }


    public static void cancelUpload(final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (uploadCall != null) {
                    uploadCall.cancel();
                }
                handler.sendEmptyMessage(500);
            }
        }.start();
    }

    /**
     * Same as cancelUpload, except the 500 message carries the given file name in obj.
     */
    public static void cancelUploadWithReason(final Handler handler,final String fileName) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (uploadCall != null) {
                    uploadCall.cancel();
                }
                Message message = handler.obtainMessage();
                message.obj = fileName;
                message.what = 500;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Posts 710 for an empty key, 900 with a VirusResponse on success, and 700 on error; on 700,
     * obj still holds the key string.
     */
    public static void scanString(Context context, final Handler handler, String scanKey,final NumberProgressBar progressBar) {
        final Message message = handler.obtainMessage();
        message.obj = scanKey;
        if(TextUtils.isEmpty(scanKey)){
            message.what = 710;
            handler.sendMessage(message);
            return;
        }
        VirusResponse response = VirusCache.getInstance(context).getResponseDao().queryResponse(scanKey);
        // A cached entry is reused only when its response_code is 1; any other code falls through
        // to a fresh request, whose parsed result is saved again by VirusResponseCallback.
        if(response!=null&&response.getResponse_code()==1){
            message.obj = response;
            message.what = 900;
            handler.sendMessage(message);
            return ;
        }
        EventTracker.getInstance(context).onEvent("threatbook","扫描APK");
        // Stored in reportCall, so cancelReport cancels it too. Unlike checkMd5's request, it
        // carries no tag.
        reportCall = OkHttpUtils.post().url(baseUrl() + "/api/v1/file/report?nt=" + NetworkUtil.getNetworkType(context)).addParams("apikey",
                "YOUR_THREATBOOK_API_KEY").addParams("resource", scanKey).build();
        reportCall.execute(new VirusResponseCallback(context,scanKey) {

            @Override
            public void onResponse(VirusResponse response) {
                System.out.println("response------>"+response);
                message.obj = response;
                message.what = 900;
                handler.sendMessage(message);
            }

            @Override
            public void onError(Request request, Exception e) {
                message.what = 700;
                handler.sendMessage(message);
            }

            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
            }
        });
    }







}
