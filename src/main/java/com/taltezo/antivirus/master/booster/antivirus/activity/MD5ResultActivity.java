/*
 * Shows the verdict for one scanned app and lets the user uninstall it. If the entity already
 * carries a report whose response_code is 1, that report is shown at once. Otherwise the APK is
 * uploaded, the 600 reply triggers a report request for the returned MD5, and the 900 reply fills
 * in the verdict and stores the report on the entity. The uploading flag tells the cancel button
 * which request is in flight.
 */
package com.taltezo.antivirus.master.booster.antivirus.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.antivirus.AntiVirusManager;
import com.taltezo.antivirus.master.booster.antivirus.entity.MD5Entity;
import com.taltezo.antivirus.master.booster.antivirus.entity.PostFileResponse;
import com.taltezo.antivirus.master.booster.antivirus.entity.Scans;
import com.taltezo.antivirus.master.booster.antivirus.entity.VirusResponse;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;
import com.taltezo.antivirus.master.booster.view.NumberProgressBar;

import java.io.File;
import java.util.Map;

/**
 * One app's verdict, passed as the "entity" extra: each engine's result and Uninstall. A file the
 * service does not know yet is uploaded first, then its report is asked for again.
 */
public class MD5ResultActivity extends UnLockActivity {
    /**
     * Request code for the uninstaller, matched in onActivityResult.
     */
    private static final int UNINSTALL = 1;
    private MD5Entity entity;
    private TextView mVerdict;
    private LinearLayout mEngines;
    private View mUploadLayout;
    private NumberProgressBar mUploadProgress;
    /**
     * True from the start of the upload until its 600 reply; Cancel uses it to choose between
     * cancelUpload and cancelReport.
     */
    private boolean uploading;

    /**
     * 600: uploaded, ask for the report of the MD5 the service sent back; 900: the report; 400,
     * 410 (the file is gone), 700, 710: failed; 500, 300: cancelled, the page closes.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 600:
                    // Cleared before the report request starts, so a Cancel tap from here on stops
                    // the report rather than the finished upload.
                    uploading = false;
                    // The report is requested for the MD5 carried in the upload reply, and the
                    // same progress bar is passed on.
                    AntiVirusManager.scanString(MD5ResultActivity.this, handler,
                            ((PostFileResponse) msg.obj).getMd5(), mUploadProgress);
                    break;
                case 900:
                    mUploadLayout.setVisibility(View.GONE);
                    // Also stored on the entity, so the entity carries the report from here on.
                    entity.setResponse((VirusResponse) msg.obj);
                    showVerdict((VirusResponse) msg.obj);
                    break;
                case 400:
                case 410:
                case 700:
                case 710:
                    // On failure the upload bar is hidden and no engine lines are shown; nothing
                    // here retries.
                    mUploadLayout.setVisibility(View.GONE);
                    mVerdict.setText(R.string.md5_result_failed);
                    break;
                case 500:
                case 300:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5_result);
        entity = getIntent().getParcelableExtra("entity");
        final ApplicationInfo app = entity.getApplicationInfo();
        PackageManager pm = getPackageManager();
        ((ImageView) findViewById(R.id.md5_result_icon)).setImageDrawable(pm.getApplicationIcon(app));
        ((TextView) findViewById(R.id.md5_result_name)).setText(pm.getApplicationLabel(app));
        mVerdict = (TextView) findViewById(R.id.md5_result_verdict);
        mEngines = (LinearLayout) findViewById(R.id.md5_result_engines);
        mUploadLayout = findViewById(R.id.md5_result_upload);
        mUploadProgress = (NumberProgressBar) findViewById(R.id.md5_result_progress);
        findViewById(R.id.md5_result_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DELETE with a package: URI opens the system uninstaller for this app, and
                // EXTRA_RETURN_RESULT asks the uninstaller to report the outcome as the result
                // code.
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.packageName));
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                startActivityForResult(intent, UNINSTALL);
            }
        });
        findViewById(R.id.md5_result_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploading) {
                    AntiVirusManager.cancelUpload(handler);
                } else {
                    AntiVirusManager.cancelReport(handler);
                }
            }
        });
        VirusResponse response = entity.getResponse();
        // Any other response code, or no report at all, takes the upload path.
        if (response != null && response.getResponse_code() == 1) {
            mUploadLayout.setVisibility(View.GONE);
            showVerdict(response);
        } else {
            uploading = true;
            mVerdict.setText(R.string.md5_result_uploading);
            AntiVirusManager.uploadFile(handler, new File(app.sourceDir), mUploadProgress);
        }
    }

    /** The number of engines that found a threat, then one line per engine. */
    private void showVerdict(VirusResponse response) {
        mVerdict.setText(getString(R.string.md5_result_positives, response.getPositives()));
        // Cleared first, so a second call shows one report's lines, not two.
        mEngines.removeAllViews();
        if (response.getScans() == null) {
            return;
        }
        for (Map.Entry<String, Scans> scan : response.getScans().entrySet()) {
            TextView line = new TextView(this);
            // Each line is the engine name followed by its result if it detected something, or the
            // clean text if not: an engine E that found R reads "E: R".
            line.setText(scan.getKey() + ": " + (scan.getValue().isDetected()
                    ? scan.getValue().getResult() : getString(R.string.md5_result_clean)));
            mEngines.addView(line);
        }
    }

    /** Back from the uninstaller: the results page then sees whether the app is gone. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UNINSTALL) {
            // Closes whatever the result code, so a cancelled uninstall also leaves the page.
            finish();
        }
    }
}
