/*
 * Holds the screen behind a pattern overlay, driven by onResume and the pattern view's callback.
 * Three flags carry state across trips to other activities: settingUp after SetPasswordActivity is
 * opened, unlocked after the right pattern, and askedForAccess after the usage-access settings are
 * opened. Each resume checks them in that order. validatePassword removes the overlay and then
 * starts detection at once or defers it to the next resume.
 */
package com.taltezo.antivirus.master.booster.base;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.app.lock.util.AppLockStarter;
import com.taltezo.antivirus.master.booster.app.lock.util.LockSettings;
import com.taltezo.antivirus.master.booster.phone.lock.activity.SetPasswordActivity;
import com.taltezo.antivirus.master.booster.phone.lock.listener.PasswordValidateListener;
import com.taltezo.antivirus.master.booster.phone.lock.view.LockPatternView;
import com.taltezo.antivirus.master.booster.utils.ConfigPrefs;
import com.taltezo.antivirus.master.booster.utils.ServiceStarter;

/**
 * A screen that needs the lock password: its content stays covered by a pattern lock until the
 * pattern is drawn. Without a password it first opens SetPasswordActivity, and it closes when the
 * user comes back from there without one. Once a password is set, opening it switches app lock on,
 * and the right pattern starts its detection, first sending the user to the usage-access settings
 * when the app may not see which app is in front.
 */
public class LockActivity extends UnLockActivity implements PasswordValidateListener {
    private boolean unlocked;
    private boolean settingUp;
    private boolean askedForAccess;
    private View lockView;

    @Override
    protected void onResume() {
        super.onResume();
        // Once unlocked, later resumes never bring the overlay back for this instance; only the
        // pending access check runs.
        if (unlocked) {
            // Back from the usage-access settings: with access given, detection starts now.
            if (askedForAccess && LockSettings.getInstance(this).isPermissionGranted()) {
                askedForAccess = false;
                switchOn();
            }
            return;
        }
        String pattern = LockSettings.getInstance(this).getPatternPassword();
        // A null and an empty stored pattern both count as no password.
        if (pattern == null || pattern.isEmpty()) {
            // A second resume with no password means the user came back from SetPasswordActivity
            // without setting one.
            if (settingUp) {
                finish();
            } else {
                settingUp = true;
                startActivity(new Intent(this, SetPasswordActivity.class).putExtra("from", "applock"));
            }
            return;
        }
        // Before the pages resume, so the app list loads behind the lock.
        LockSettings.getInstance(this).setLockEnabled(true);
        // The overlay is added only once, so a resume while still locked keeps the same overlay
        // and does not stack another.
        if (lockView == null) {
            lockView = getLayoutInflater().inflate(R.layout.view_privacy_lock, null);
            ((LockPatternView) lockView.findViewById(R.id.privacy_lock_pattern)).setOnValidatePasswordListener(this);
            addContentView(lockView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void validatePassword(String password) {
        // The stored pattern is read again at each attempt and compared as a string.
        if (password.equals(LockSettings.getInstance(this).getPatternPassword())) {
            ((ViewGroup) lockView.getParent()).removeView(lockView);
            // A null lockView together with unlocked set to true keeps onResume from adding the
            // overlay again.
            lockView = null;
            unlocked = true;
            // Read by PhoneAndImageLockActivity's back press.
            ConfigPrefs.putBoolean("islockAppUnlock", true);
            // The list behind has loaded: detection of the apps it locks starts now, or once the
            // user comes back having given usage access.
            if (LockSettings.getInstance(this).isPermissionGranted()) {
                switchOn();
            } else {
                // This is set before leaving, so the next onResume runs switchOn if access was
                // given. If it was not, the flag stays set and is checked again on each later
                // resume.
                askedForAccess = true;
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }
        } else {
            ((LockPatternView) lockView.findViewById(R.id.privacy_lock_pattern)).setDisplayMode(LockPatternView.DisplayMode.Wrong);
            ((TextView) lockView.findViewById(R.id.privacy_lock_prompt)).setText(R.string.applock_try_again);
        }
    }

    /**
     * As the notification's "switch on": detection runs, also after a boot, and the notification
     * shows, offering to switch it off.
     */
    private void switchOn() {
        LockSettings.getInstance(this).setAutoStart(true);
        AppLockStarter.startAppLock(this);
        ServiceStarter.startAppLock(this);
    }
}
