/*
 * Checks a recovery answer against one saved in the default preferences before letting the user
 * set a new password. The expected value is chosen once in onCreate: the security answer if one is
 * set, otherwise the security email, and the prompt shows the matching question or email request.
 */
package com.taltezo.antivirus.master.booster.app.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;
import com.taltezo.antivirus.master.booster.phone.lock.activity.SetPasswordActivity;

/**
 * "Forgot password": asks for the security answer, or without one for the security email, that
 * was set; the right one opens SetPasswordActivity to set a new password.
 */
public class ResetPasswordActivity extends UnLockActivity {
    /**
     * Null when neither an answer nor an email was saved; then no input matches.
     */
    private String expected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final TextView prompt = (TextView) findViewById(R.id.reset_prompt);
        final EditText answer = (EditText) findViewById(R.id.reset_answer);
        expected = prefs.getString("security_answer", null);
        if (!TextUtils.isEmpty(expected)) {
            prompt.setText(prefs.getString("security_question", ""));
        } else {
            expected = prefs.getString("security_email", null);
            prompt.setText(R.string.applock_reset_email);
        }
        findViewById(R.id.reset_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String given = answer.getText().toString().trim();
                // Both sides are trimmed and compared ignoring case, so " Blue " matches a stored
                // "blue".
                if (expected != null && expected.trim().equalsIgnoreCase(given)) {
                    startActivity(new Intent(ResetPasswordActivity.this, SetPasswordActivity.class)
                            .putExtra("from", "applock"));
                    // Finished so that Back from SetPasswordActivity does not come back to this
                    // check.
                    finish();
                } else {
                    // The error replaces the prompt text, so the question is no longer shown while
                    // the user tries again.
                    prompt.setText(R.string.applock_reset_wrong);
                }
            }
        });
    }
}
