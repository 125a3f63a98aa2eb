/*
 * Shows a dialog-style screen with a fixed message and two choices. The close icon only finishes
 * the screen. OK opens the main screen with the MD5 scan screen on top of it, logs the click and
 * then finishes. Views are bound with ButterKnife after the layout is set, so the listeners can be
 * attached in onCreate.
 */
package com.taltezo.antivirus.master.booster.antivirus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.MainActivity;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;

/**
 * Tells the user that no virus scan has been run for a long time.
 */

public class NoScanDialogActivity extends UnLockActivity {
    @Bind(R.id.tv_ok)
    TextView mTvOk;
    @Bind(R.id.iv_close)
    ImageView mIvClose;
    @Bind(R.id.tv_message)
    TextView mTvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_scan_layout);
        // Must come after setContentView, because binding looks the views up in this activity's
        // layout and fails for any required view that is not there yet.
        ButterKnife.bind(this);
        // The message text comes from resources, not from the layout.
        mTvMessage.setText(R.string.no_scan_message);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The main screen goes first in the array so that it sits under the scan screen in
                // the back stack.
                Intent mainIntent = new Intent(NoScanDialogActivity.this, MainActivity.class);
                Intent intent = new Intent(NoScanDialogActivity.this, MD5Activity.class);
                intent.putExtra("from_dialog", true);
                // startActivities shows the last intent, MD5Activity, and pressing back from it
                // returns to MainActivity. The boolean extra lets MD5Activity tell that it was
                // opened from this dialog.
                startActivities(new Intent[]{mainIntent, intent});
                EventTracker.getInstance(getApplicationContext()).logEvent("长时间没杀毒弹窗", "点击", "OK");
                // Finishing here keeps the dialog out of the back stack built above.
                finish();
            }
        });
    }

}
