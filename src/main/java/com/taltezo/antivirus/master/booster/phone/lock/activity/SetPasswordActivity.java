/*
 * Runs a two-step wizard that sets the app-lock secret: a PatternFragment first, then a
 * SecurityEmailFragment, each swapped into the same container. Both fragments report back through
 * onResult. The first result is kept in passwordStep and the second in emailFragment, and then
 * saveLockSettings writes the secret and preferences and sends a local "theme" broadcast. On
 * success the activity opens ScanResultActivity, unless it was started with from="applock", and
 * then finishes. Leaving through the up arrow, or any key press, records an action, logs an event
 * and starts StartupServiceReceiver as a service.
 */
package com.taltezo.antivirus.master.booster.phone.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.ActionRecorder;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.activity.ScanResultActivity;
import com.taltezo.antivirus.master.booster.app.lock.receiver.StartupServiceReceiver;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.phone.lock.callback.LockResultCallback;
import com.taltezo.antivirus.master.booster.phone.lock.password.PasswordHolder;
import com.taltezo.antivirus.master.booster.phone.lock.password.PasswordProvider;
import com.taltezo.antivirus.master.booster.phone.lock.util.LockPasswordStore;
import com.taltezo.antivirus.master.booster.phone.lock.fragment.PatternFragment;
import com.taltezo.antivirus.master.booster.phone.lock.fragment.SecurityEmailFragment;

/**
 * Implements LockResultCallback so the wizard's fragments can hand their finished step back
 * through onResult.
 */
public class SetPasswordActivity extends UnLockActivity implements LockResultCallback {

    /**
     * Kept so onResult can retitle it when the wizard moves to step 2.
     */
    private Toolbar toolbar;
    /**
     * Set only when the email step reports. If it stays null, saveLockSettings simply stores no
     * email.
     */
    private SecurityEmailFragment emailFragment;
    /**
     * First-step result. saveLockSettings returns false, and writes nothing, while this is still
     * null.
     */
    private PasswordProvider passwordStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ActionRecorder.record("MDFIVEACTIVITY",this,111);
        initToolbar();
        // The pattern step goes in without a back-stack entry, so it is the root of the wizard's
        // fragment stack.
        showPatternStep();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.applock_lock_screen);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }


    private void showPatternStep() {
        PatternFragment patternFragment = new PatternFragment();
        patternFragment.setTitleRes(R.string.applock_wizard_step_1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // where commit would throw.
        fragmentManager.beginTransaction().replace(R.id.container_set_password, patternFragment).commitAllowingStateLoss();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in initToolbar. Any other item returns false
        // so the default menu handling still runs.
        if (item.getItemId() == android.R.id.home) {
            ActionRecorder.record("SPAONKEYDOWN", this, 112);
            EventTracker.getInstance(this).logEvent("锁屏界面", "应用滑动锁屏");
            startService(new Intent(this, StartupServiceReceiver.class));

            finish();

            return true;
        }

        return false;
    }


    @Override
    public void onResult(PasswordHolder passwordHolder) {
        // The PasswordProvider check comes first, so a holder that is both types is treated as the
        // first step.
        if (passwordHolder instanceof PasswordProvider) {
            passwordStep = (PasswordProvider) passwordHolder;
            SecurityEmailFragment emailStep = new SecurityEmailFragment();
            emailStep.setTitleRes(R.string.applock_wizard_step_2);
            // addToBackStack lets a back press pop the email step and show the pattern step again.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_set_password, emailStep).addToBackStack(null)
                    .commitAllowingStateLoss();
            // The title is set on the toolbar and then the toolbar is re-set as the support action
            // bar, so the step-2 title takes effect.
            toolbar.setTitle(emailStep.getTitleRes());
            setSupportActionBar(toolbar);
        } else if (passwordHolder instanceof SecurityEmailFragment) {
            emailFragment = (SecurityEmailFragment) passwordHolder;
            // This fails only when no first step has reported, because passwordStep is still null.
            final boolean saveSuccess = saveLockSettings();
            if (saveSuccess) {
                final Intent intent = getIntent();
                // A missing extra is null, which is not "applock", so it leads to
                // ScanResultActivity. When the extra is "applock", it only closes, back to the app
                // lock that asked for the password.
                final String from = intent.getStringExtra("from");

                if(!"applock".equals(from)){
                    ActionRecorder.record("MDFIVEACTIVITY", this, 111);
                    ActionRecorder.record("lockscreenactivity", this, 111);
                    EventTracker.getInstance(this).logEvent("锁屏界面", "应用密码锁屏");
                    startActivity(new Intent(this, ScanResultActivity.class));
                }
                finish();


            } else {
                ActionRecorder.record("MDFIVEACTIVITY", this, 111);
                ActionRecorder.record("SPAONKEYDOWN", this, 112);
                EventTracker.getInstance(this).logEvent("锁屏界面", "应用滑动锁屏");
                startService(new Intent(this, StartupServiceReceiver.class));
                Toast.makeText(this, R.string.applock_errror_save_password, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the secret through LockPasswordStore, then stores the keypad type, the optional email
     * and relock_timeout in the default preferences. Returns true once the local broadcast has
     * been sent.
     */
    private boolean saveLockSettings() {
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        boolean result = false;
        if (passwordStep != null) {
            final String pwd = passwordStep.getPassword();
            // A PatternFragment secret goes to savePattern with keypad type 102. Any other
            // provider goes to savePassword with type 101.
            if (passwordStep instanceof PatternFragment) {
                LockPasswordStore.getInstance(this).savePattern(pwd);
                edit.putInt("default_keypad_type_cx", 102);
            } else {
                LockPasswordStore.getInstance(this).savePassword(pwd);
                edit.putInt("default_keypad_type_cx", 101);
            }
            if (emailFragment != null) {
                final String email = emailFragment.getEmail();
                if (email != null) edit.putString("security_email", email);
            }
            edit.putString("relock_timeout", "1");
            // commit() writes synchronously, so receivers of the broadcast below already read the
            // new values.
            edit.commit();
            Intent appLockIntent = new Intent();
            appLockIntent.setAction("theme");
            // LocalBroadcastManager delivers the "theme" action only inside this process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(appLockIntent);
            result = true;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key code, not just back. super then applies the default handling, so back
        // still pops or finishes.
        ActionRecorder.record("SPAONKEYDOWN", this, 112);
        EventTracker.getInstance(this).logEvent("锁屏界面", "应用滑动锁屏");
        startService(new Intent(this, StartupServiceReceiver.class));
        return super.onKeyDown(keyCode, event);

    }
}
