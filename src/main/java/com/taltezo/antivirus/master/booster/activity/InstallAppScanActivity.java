/*
 * Checks a newly installed app: the launching intent carries a package URI, the screen shows that
 * app's icon and name, and a worker thread hashes its APK file into an MD5Entity. The entity and
 * the activity's handler are then passed to AntiVirusManager.checkMd5 on the UI thread. The
 * handler acts on message codes 100 and 200 by showing either an OK button or the ignore/uninstall
 * buttons, and in both cases it queues code 10000 five seconds later to close the screen.
 * scanResult is written on the worker thread and read later by the handler and by the OK button.
 */
package com.taltezo.antivirus.master.booster.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.MainActivity;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.antivirus.AntiVirusManager;
import com.taltezo.antivirus.master.booster.antivirus.activity.MD5ResultActivity;
import com.taltezo.antivirus.master.booster.antivirus.Md5Util;
import com.taltezo.antivirus.master.booster.antivirus.entity.MD5Entity;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;
import com.taltezo.antivirus.master.booster.utils.EventTracker;

import java.io.File;

public class InstallAppScanActivity extends UnLockActivity implements View.OnClickListener {
    @Bind(R.id.app_icon)
    ImageView mAppIcon;
    @Bind(R.id.app_name)
    TextView mAppName;
    @Bind(R.id.progress)
    ProgressBar mProgress;
    @Bind(R.id.ok_btn)
    Button mOkBtn;
    @Bind(R.id.btn_layout)
    LinearLayout mBtnLayout;
    @Bind(R.id.result_text)
    TextView mResultText;
    @Bind(R.id.rootContainer)
    RelativeLayout rootContainer;
    ApplicationInfo appInfo;
    MD5Entity scanResult;
    /**
     * Built as the activity is constructed, so it runs on the thread that creates the activity.
     * Every message first swaps the progress bar for the result text, even a code that no case
     * below handles.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mProgress.setVisibility(View.GONE);
            mResultText.setVisibility(View.VISIBLE);
            switch (msg.what) {

                // Failure path: only the OK button is offered, and the screen closes by itself
                // 5000 ms later unless the user acts first.
                case 100:
                    mOkBtn.setVisibility(View.VISIBLE);
                    mResultText.setText(R.string.scan_it_fail);
                    handler.sendEmptyMessageDelayed(10000, 5 * 1000);
                    break;
                case 200:
                    // If the entity or its response is null, no button is made visible and the
                    // text is left unchanged, but the delayed close below still runs. Any
                    // positives count above zero (for example 3) shows the ignore/uninstall pair;
                    // zero shows the OK button.
                    if (scanResult != null && scanResult.getResponse() != null) {
                        if (scanResult.getResponse().getPositives() > 0) {
                            //virus
                            mBtnLayout.setVisibility(View.VISIBLE);
                            mResultText.setText(R.string.app_scan_safe_security);
                        } else {
                            mOkBtn.setVisibility(View.VISIBLE);
                            mResultText.setText(R.string.app_scan_safe_message);
                        }
                    }
                    handler.sendEmptyMessageDelayed(10000, 5 * 1000);
                    break;
                // Message queued 5 * 1000 = 5000 ms after a result; the isFinishing check skips
                // finish when a button has already closed the screen.
                case 10000:
                    if (!isFinishing()) {
                        finish();
                    }
                    break;
            }
        }
    };
    String packageName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_app_scan_layout);
        ButterKnife.bind(this);
        EventTracker.getInstance(this).logEvent("安装新应用检测页面", "进入");
        // Grows the root container from zero to full size around its centre over 1000 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        rootContainer.startAnimation(scaleAnimation);
        mOkBtn.setOnClickListener(this);
        // Until a result arrives, only the progress bar is visible; the result text and both
        // button groups stay hidden.
        mProgress.setVisibility(View.VISIBLE);
        mOkBtn.setVisibility(View.GONE);
        mBtnLayout.setVisibility(View.GONE);
        mResultText.setVisibility(View.GONE);
        findViewById(R.id.ignore_btn).setOnClickListener(this);
        findViewById(R.id.uninstall_btn).setOnClickListener(this);

        // Without a data URI there is no package to check. The return keeps the rest of onCreate
        // from running on a finishing activity.
        if (getIntent() == null || getIntent().getData() == null) {
            finish();
            return;
        }
        // Turns a data string such as "package:com.example.app" into "com.example.app". replace
        // never returns null, so only the empty-string case can trigger the check below.
        packageName = getIntent().getDataString().replace("package:", "");
        if (packageName == null || packageName.length() <= 0) {
            finish();
            return;
        }
        PackageManager pm = getPackageManager();
        mProgress.setVisibility(View.VISIBLE);
        try {
            // If the package is not installed, NameNotFoundException is thrown and the catch below
            // finishes the activity.
            appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            mAppIcon.setImageDrawable(pm.getApplicationIcon(packageName));
            mAppName.setText(pm.getApplicationLabel(appInfo));

            // Hashing reads the whole APK, so it runs off the main thread. Only the network check
            // is posted back with runOnUiThread, after scanResult has been filled in.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    scanResult = new MD5Entity();
                    scanResult.setApplicationInfo(appInfo);
                    String md5 = Md5Util.md5OfFileBuffered(new File(appInfo.sourceDir));
                    scanResult.setMD5(md5);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AntiVirusManager.checkMd5(InstallAppScanActivity.this, handler, scanResult);
                        }
                    });
                }
            }.start();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            finish();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes this screen and starts MainActivity and then MD5ResultActivity with the
            // scanned entity, so the result screen ends up on top.
            case R.id.ok_btn:
                finish();
                EventTracker.getInstance(this).logEvent("安装新应用检测页面", "点击ok");
                startActivity(new Intent(this, MainActivity.class));
                Intent intent = new Intent(this, MD5ResultActivity.class);
                intent.putExtra("entity", scanResult);
                startActivity(intent);
                break;
            case R.id.ignore_btn:
                finish();
                EventTracker.getInstance(this).logEvent("安装新应用检测页面", "点击ignore");
                break;
            // ACTION_DELETE with a package: URI asks the system to uninstall that app; this screen
            // closes right after the request is sent.
            case R.id.uninstall_btn:
                EventTracker.getInstance(this).logEvent("安装新应用检测页面", "点击uninstall");
                Uri uri = Uri.parse("package:" + packageName);
                startActivity(new Intent(Intent.ACTION_DELETE, uri));
                finish();
                break;
        }
    }
}
