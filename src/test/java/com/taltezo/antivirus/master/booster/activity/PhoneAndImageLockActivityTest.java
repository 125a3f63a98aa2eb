/*
 * Robolectric tests of the lock-pattern setup wizard and of the privacy screen that asks for the
 * saved pattern. Patterns are entered with the static draw helper from AppLockTest, which takes a
 * list of cell numbers, and serviceStarted from the same class tells whether a service was
 * started. The first test checks the pattern rules, the drawing and confirming of a pattern, and
 * the security email step. The second test opens the privacy screen from MainActivity's entry and
 * follows it through setting a password, unlocking, usage-access handling and reopening in the
 * same process.
 */
package com.taltezo.antivirus.master.booster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.taltezo.antivirus.master.booster.app.lock.AppLockTest.draw;
import static com.taltezo.antivirus.master.booster.app.lock.AppLockTest.serviceStarted;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.MainActivity;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.app.lock.service.DetectorService;
import com.taltezo.antivirus.master.booster.phone.lock.activity.SetPasswordActivity;
import com.taltezo.antivirus.master.booster.phone.lock.fragment.SecurityEmailFragment;
import com.taltezo.antivirus.master.booster.phone.lock.util.LockPasswordStore;
import com.taltezo.antivirus.master.booster.phone.lock.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Setting the lock password, and the privacy screen that asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAndImageLockActivityTest {

    @Test
    public void patternWizardRefusesShortPatternThenSavesPatternAndEmail() {
        // With the permission granted and one account added, the email step can prefill its field
        // with that account's name, as checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("dev@example.com", "com.example"));
        ActivityController<SetPasswordActivity> controller = Robolectric.buildActivity(SetPasswordActivity.class,
                new Intent().putExtra("from", "applock")).setup();
        SetPasswordActivity wizard = controller.get();
        TextView prompt = (TextView) wizard.findViewById(R.id.password_prompt);

        // Three cells are too few, so the prompt shows the at-least-four error and the wizard
        // stays on this step.
        draw((LockPatternView) wizard.findViewById(R.id.password_view_pattern_fragment), 1, 2, 3);
        assertEquals(wizard.getString(R.string.applock_error_at_least_4), prompt.getText().toString());

        // The same four-cell pattern is drawn twice, once to enter it and once to confirm it.
        // Running the looper afterwards applies the switch to the email fragment.
        draw((LockPatternView) wizard.findViewById(R.id.password_view_pattern_fragment), 1, 2, 3, 6);
        draw((LockPatternView) wizard.findViewById(R.id.password_view_pattern_fragment), 1, 2, 3, 6);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.container_set_password) instanceof SecurityEmailFragment);

        EditText email = (EditText) wizard.findViewById(R.id.et_security_email_cx);
        assertEquals("dev@example.com", email.getText().toString());
        email.setText("me@example.com");
        // Leaving the app and coming back keeps what was typed.
        controller.pause().stop().restart().resume();
        assertEquals("me@example.com", email.getText().toString());
        wizard.findViewById(R.id.bt_security_next_cx).performClick();
        // The pattern is stored as the drawn cell numbers in order, so 1, 2, 3, 6 becomes "1236".
        assertEquals("1236", LockPasswordStore.getInstance(wizard).getGesturePassword());
        assertEquals("me@example.com", PreferenceManager.getDefaultSharedPreferences(wizard).getString("security_email", null));
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void privacyEntryAsksForPasswordThenShowsTwoTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_privacy).performClick();
        // The intent that MainActivity started is reused, so the privacy screen gets exactly the
        // extras the real entry sends.
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<PhoneAndImageLockActivity> privacy = Robolectric.buildActivity(PhoneAndImageLockActivity.class, open).setup();
        // No password yet: the screen first sends the user to set one.
        assertEquals(SetPasswordActivity.class.getName(), shadowOf(privacy.get()).getNextStartedActivity().getComponent().getClassName());

        // Once a pattern is saved, pausing and resuming the screen makes it show the lock pattern
        // instead of sending the user to the wizard again.
        LockPasswordStore.getInstance(main).savePattern("14789");
        privacy.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        LockPatternView lock = (LockPatternView) privacy.get().findViewById(R.id.privacy_lock_pattern);
        // 1-2-3-6 does not match the saved 1-4-7-8-9, so the prompt asks the user to try again.
        draw(lock, 1, 2, 3, 6);
        assertEquals(privacy.get().getString(R.string.applock_try_again),
                ((TextView) privacy.get().findViewById(R.id.privacy_lock_prompt)).getText().toString());

        // Usage access is off, as on a phone by default.
        AppOpsManager appOps = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_DEFAULT counts as no usage access.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // The correct pattern replaces the lock view with the tabbed content, which is why the
        // lock view is no longer found.
        draw(lock, 1, 4, 7, 8, 9);
        assertNull(privacy.get().findViewById(R.id.privacy_lock_pattern));
        TabLayout tabs = (TabLayout) privacy.get().findViewById(R.id.tl_apail_title);
        assertEquals(2, tabs.getTabCount());
        assertEquals(privacy.get().getString(R.string.main_app_lock), tabs.getTabAt(0).getText().toString());
        // Without usage access, unlocking sends the user to the system usage-access settings and
        // does not start DetectorService.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(privacy.get()).getNextStartedActivity().getAction());
        assertFalse(serviceStarted(DetectorService.class));
        // Back with access given, the detection of the apps it locks starts.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The access check runs again on resume, and now that access is allowed, DetectorService
        // is started.
        privacy.pause().resume();
        assertTrue(serviceStarted(DetectorService.class));

        // Left with Back and opened again in the same process, the cached tabs work again.
        privacy.get().onBackPressed();
        // The first screen is destroyed completely before the second is built, so any state that
        // outlives the activity stays in the process.
        privacy.pause().stop().destroy();
        main.findViewById(R.id.main_privacy).performClick();
        ActivityController<PhoneAndImageLockActivity> again = Robolectric.buildActivity(PhoneAndImageLockActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        draw((LockPatternView) again.get().findViewById(R.id.privacy_lock_pattern), 1, 4, 7, 8, 9);
        shadowOf(Looper.getMainLooper()).idle();
        // app_list being present after unlocking shows that the second screen's tabs were built.
        assertNotNull(again.get().findViewById(R.id.app_list));
    }
}
