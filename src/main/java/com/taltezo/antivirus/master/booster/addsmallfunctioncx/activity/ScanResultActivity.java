/*
 * Builds the result page from the intent and from static fields that CleanMemoryActivity leaves
 * behind. The memory message uses selectedProcesses and releasedMemory, so it reflects the last
 * clean run in this process.
 */
package com.taltezo.antivirus.master.booster.addsmallfunctioncx.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;
import com.taltezo.antivirus.master.booster.clean.memory.activity.CleanMemoryActivity;

/**
 * The result page. Opened with "clean_scan" 21 it tells what the last memory clean freed;
 * otherwise it says the job is done.
 */
public class ScanResultActivity extends UnLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        TextView title = (TextView) findViewById(R.id.tv_result_title);
        TextView message = (TextView) findViewById(R.id.tv_result_message);

        // Any other value, including a missing extra (read as 0), shows the generic done message.
        if (getIntent().getIntExtra("clean_scan", 0) == 21) {
            title.setText(R.string.clean_memory);
            // A null or empty selection gets the already-optimized text instead. With 3 processes
            // selected, the freed message receives the formatted releasedMemory and 3.
            if (CleanMemoryActivity.selectedProcesses != null && CleanMemoryActivity.selectedProcesses.size() > 0) {
                message.setText(getString(R.string.scan_result_memory_freed,
                        Formatter.formatFileSize(this, CleanMemoryActivity.releasedMemory),
                        CleanMemoryActivity.selectedProcesses.size()));
            } else {
                message.setText(R.string.scan_result_memory_optimized);
            }
        } else {
            title.setText(R.string.scan_result_done);
            message.setText(R.string.scan_result_protected);
        }
    }
}
