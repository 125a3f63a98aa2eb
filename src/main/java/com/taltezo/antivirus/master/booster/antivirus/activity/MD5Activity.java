/*
 * Runs the scan as a chain on the main thread. scanNext takes the next installed app, a worker
 * thread hashes its APK, checkMd5 reports to handler, and handler records risky results and calls
 * scanNext again. Only one app is in flight at a time. When next reaches the app count, the time
 * is saved as the last clean and the results screen opens.
 */
package com.taltezo.antivirus.master.booster.antivirus.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.activity.Main_Scan_Result;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.ActionRecorder;
import com.taltezo.antivirus.master.booster.antivirus.AntiVirusManager;
import com.taltezo.antivirus.master.booster.antivirus.Md5Util;
import com.taltezo.antivirus.master.booster.antivirus.entity.MD5Entity;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;
import com.taltezo.antivirus.master.booster.helpers.SafePackageChecker;
import com.taltezo.antivirus.master.booster.phone.lock.activity.PromptPasswordlockActivity;
import com.taltezo.antivirus.master.booster.utils.CleanTimeStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The virus scan: hashes each installed app's APK, one after the other, and asks the reputation
 * service about it. At the end it records the scan time and opens Main_Scan_Result with the apps
 * found at risk.
 */
public class MD5Activity extends UnLockActivity {
    private ProgressBar mProgress;
    private TextView mAppName;
    private TextView mCount;
    private PackageManager pm;
    private List<ApplicationInfo> apps;
    /**
     * Index of the next app to start; while a request is out, it is one ahead of the number of
     * apps finished.
     */
    private int next;
    /**
     * Apps with at least one positive engine; the whole list goes to the results screen.
     */
    private final ArrayList<MD5Entity> atRisk = new ArrayList<>();

    /**
     * Gets checkMd5's 200 (the entity holds its response) and 100 (the request failed: the app is
     * left out), then goes on with the next app.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MD5Entity entity = (MD5Entity) msg.obj;
            // A response with no positives, or no response at all, still moves the scan on; an app
            // is kept only when what is 200 and the count is positive.
            if (msg.what == 200 && entity.getResponse() != null && entity.getResponse().getPositives() > 0) {
                atRisk.add(entity);
            }
            scanNext();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5);
        mProgress = (ProgressBar) findViewById(R.id.md5_progress);
        mAppName = (TextView) findViewById(R.id.md5_app_name);
        mCount = (TextView) findViewById(R.id.md5_count);
        pm = getPackageManager();
        apps = pm.getInstalledApplications(0);
        mProgress.setMax(apps.size());
        scanNext();
    }

    /**
     * Hashes the next app off the main thread and asks the service about it; the apps
     * SafePackageChecker lists pass as safe unasked. After the last one the scan ends.
     */
    private void scanNext() {
        // Results and posted steps can still arrive after the screen closes; this check ends the
        // chain there, so a closed scan opens no results screen.
        if (isFinishing()) {
            return;
        }
        mProgress.setProgress(next);
        mCount.setText(getString(R.string.md5_count, next, apps.size()));
        // Checked after the progress update, so the bar shows full before the scan ends. With 3
        // apps, the fourth call sees 3 == 3 and ends; with no apps, this is true at once and the
        // results list is empty.
        if (next == apps.size()) {
            CleanTimeStore.saveLastCleanTimeMillis(this, System.currentTimeMillis());
            Intent intent = new Intent(this, Main_Scan_Result.class);
            intent.putExtra("MD5Entities", atRisk);
            startActivity(intent);
            // Until a screen password is set or declined, the scan ends by offering one.
            if (ActionRecorder.getInt("MDFIVEACTIVITY", this) != 111) {
                startActivity(new Intent(this, PromptPasswordlockActivity.class));
            }
            finish();
            return;
        }
        final ApplicationInfo app = apps.get(next++);
        mAppName.setText(pm.getApplicationLabel(app));
        if (SafePackageChecker.isWhitelisted(app.packageName)) {
            // Posted rather than called directly, so a long run of listed apps returns to the
            // message loop between apps instead of nesting calls.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scanNext();
                }
            });
            return;
        }
        new Thread() {
            @Override
            public void run() {
                final MD5Entity entity = new MD5Entity();
                entity.setApplicationInfo(app);
                entity.setApkFile(app.sourceDir);
                // Hashing reads the whole APK, so it stays off the main thread; only the request
                // is started back on the main thread.
                entity.setMD5(Md5Util.md5OfFileBuffered(new File(app.sourceDir)));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AntiVirusManager.checkMd5(MD5Activity.this, handler, entity);
                    }
                });
            }
        }.start();
    }
}
