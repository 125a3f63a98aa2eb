/*
 * Shows the current memory use, passed as a percentage in the "memory_value" extra, in a
 * dialog-style screen. The close button simply finishes it. OK opens the main screen with the
 * memory-cleaning screen on top, flags that it came from this dialog, logs a tracking event and
 * finishes.
 */
package com.taltezo.antivirus.master.booster.clean.memory.activity;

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

public class CleanMemoryDialogActivity extends UnLockActivity {

	@Bind(R.id.tv_ok)
	TextView mTvOk;
	@Bind(R.id.iv_close)
	ImageView mIvClose;
	@Bind(R.id.tv_message)
	TextView mTvMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_clean_memory);
		// Must follow setContentView, because the bound views only exist once the layout is
		// inflated.
		ButterKnife.bind(this);

		// Defaults to 0 when the extra is missing, so the message then shows "0%".
		int memoryValue = getIntent().getIntExtra("memory_value", 0);
		String currentMemory = memoryValue + "%";

		String message = String.format(getString(R.string.clean_memory_message), currentMemory);
		mTvMessage.setText(message);

		// A tap outside does not dismiss, so only the close or OK buttons end this screen.
		setFinishOnTouchOutside(false);
		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With startActivities, the last intent is shown and MainActivity sits beneath it,
				// so Back from the cleaning screen returns to the main screen.
				Intent intents[] = new Intent[2];
				intents[0] = new Intent(CleanMemoryDialogActivity.this,MainActivity.class);
				intents[1] = new Intent(CleanMemoryDialogActivity.this,CleanMemoryActivity.class);
				intents[1].putExtra("from_dialog",true);
				startActivities(intents);

				EventTracker.getInstance(getApplicationContext()).sendEvent("解锁屏幕清理内存弹框","点击","OK");
				finish();
			}
		});

	}
}
