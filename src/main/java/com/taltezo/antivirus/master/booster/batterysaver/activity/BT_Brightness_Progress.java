/*
 * A seek bar picks a brightness percent, and its label follows the bar as it moves. OK hands the
 * value back to the caller.
 */
package com.taltezo.antivirus.master.booster.batterysaver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;

/**
 * Picks the brightness of the customized mode. OK returns the launching intent (its "Brightness"
 * extra) with the chosen percent as its flags.
 */
public class BT_Brightness_Progress extends UnLockActivity {
    private SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_brightness_progress);
        final TextView valueText = findViewById(R.id.bt_brightness_value);
        seekBar = findViewById(R.id.bt_brightness_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // For example, progress 40 shows "40 %".
                valueText.setText(progress + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // This is set after the listener is attached, so the change from the default 0 fires
        // onProgressChanged and the label shows "25 %" from the start.
        seekBar.setProgress(25);
        findViewById(R.id.bt_brightness_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setFlags replaces every flag of the intent, so getFlags() on the caller's side
                // is the percent itself: progress 60 gives flags 60. The extras of the launching
                // intent come back unchanged.
                setResult(RESULT_OK, getIntent().setFlags(seekBar.getProgress()));
                finish();
            }
        });
    }
}
