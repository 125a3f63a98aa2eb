/*
 * Exercises the app lock and the phone lock in Robolectric: DetectorService watching usage events
 * for a locked package in front, the LockScreenView window it adds or the LockScreenActivity it
 * starts without overlay permission, the number keypad, the security-question reset, the
 * notification that switches detection off and on, and the phone lock shown at screen-off. Before
 * each test, setUp stores the pattern 1236, marks LOCKED as locked, and clears the static
 * LockScreenView.unlocking flag that tests read as the sign of a correct unlock. toFront feeds
 * foreground events to the shadow UsageStatsManager, and awaitShowRequest polls for the show
 * intent that the detector's thread sends to the service. tearDown stops any detector still held
 * by clearing DetectorService.running before destroying it.
 */
package com.taltezo.antivirus.master.booster.app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.activity.PhoneAndImageLockActivity;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.ActionRecorder;
import com.taltezo.antivirus.master.booster.app.lock.activity.LockScreenActivity;
import com.taltezo.antivirus.master.booster.app.lock.activity.ResetPasswordActivity;
import com.taltezo.antivirus.master.booster.app.lock.service.DetectorService;
import com.taltezo.antivirus.master.booster.app.lock.util.LockSettings;
import com.taltezo.antivirus.master.booster.app.lock.view.LockScreenView;
import com.taltezo.antivirus.master.booster.phone.lock.activity.QuestionActivity;
import com.taltezo.antivirus.master.booster.phone.lock.activity.SetPasswordActivity;
import com.taltezo.antivirus.master.booster.phone.lock.util.LockPasswordStore;
import com.taltezo.antivirus.master.booster.phone.lock.view.LockPatternView;
import com.taltezo.antivirus.master.booster.phone.lock.view.PasswordKeypadView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The app lock: detection of a locked app in front, the lock over it, the number keypad, the lock as
 * an activity, and the forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private static final String LOCKED = "com.example.locked";
    private Application app;
    private ServiceController<DetectorService> detector;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // unlocking is static and would otherwise carry over from an earlier test.
        LockScreenView.unlocking = false;
        // Drawn by draw() as dots 1, 2, 3, 6; tests use 1, 2, 3, 4 as the wrong pattern.
        LockPasswordStore.getInstance(app).savePattern("1236");
        LockSettings.getInstance(app).setPackageLocked(LOCKED, true);
    }

    @After
    public void tearDown() {
        if (detector != null) {
            // The static running flag is cleared before destroy, as the tests do when they stop
            // the service themselves.
            DetectorService.running = false;
            detector.destroy();
        }
    }

    @Test
    public void lockedAppInFrontIsLockedUntilPatternAndStaysUnlockedUntilTimeout() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // A one-minute relock timeout, stored as a string value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("relock_timeout", "60000").commit();
        // Started as ServiceStarter starts it.
        detector = Robolectric.buildService(DetectorService.class, new Intent(app, DetectorService.class)).create().startCommand(0, 1);

        // The detector then has up to 50 tries of 100 ms, five seconds in all, to ask for the
        // lock.
        toFront(LOCKED);
        Intent show = awaitShowRequest(50);
        assertEquals(LOCKED, show.getStringExtra("locked package name"));
        // The service is given its own show request, as the system would deliver it, and it then
        // adds the lock view as a window.
        detector.withIntent(show).startCommand(0, 2);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // get(0) expects the lock to be the first window added during this test.
        LockScreenView lock = (LockScreenView) windows.getViews().get(0);
        assertEquals(View.VISIBLE, lock.getVisibility());
        LockPatternView pattern = (LockPatternView) ((LinearLayout) lock.findViewById(R.id.container)).getChildAt(0);

        // A wrong pattern leaves unlocking false and starts a shake animation on the pattern view.
        draw(pattern, 1, 2, 3, 4);
        assertFalse(LockScreenView.unlocking);
        assertNotNull("a wrong pattern shakes", pattern.getAnimation());
        // The right pattern; idling the looper lets posted work run before unlocking is checked.
        draw(pattern, 1, 2, 3, 6);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LockScreenView.unlocking);

        // Left and back within the minute: still unlocked.
        toFront("com.example.other");
        toFront(LOCKED);
        // Five tries here: no request within half a second counts as the app staying unlocked.
        assertNull(awaitShowRequest(5));
        // A timeout of "every time" locks it again on the next return.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("relock_timeout", "1").commit();
        toFront("com.example.other");
        toFront(LOCKED);
        assertEquals(LOCKED, awaitShowRequest(50).getStringExtra("locked package name"));

        // The lock's window goes with the service.
        DetectorService.running = false;
        // Destroying the service must also remove its lock window from the shadow window manager.
        detector.destroy();
        detector = null;
        assertFalse(windows.getViews().contains(lock));
    }

    @Test
    public void menuSwitchesToNumberKeypadAndPinUnlocks() {
        // A four-digit PIN stored alongside the pattern; tapping its four keys on the keypad must
        // unlock.
        LockPasswordStore.getInstance(app).savePassword("2580");
        LockScreenView lock = new LockScreenView(app);
        lock.setPackageInfo(LOCKED, "");
        // The more menu reveals change_keypad, which replaces the container's first child with a
        // PasswordKeypadView.
        lock.findViewById(R.id.more).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.change_keypad).getVisibility());
        lock.findViewById(R.id.change_keypad).performClick();

        View keypad = ((LinearLayout) lock.findViewById(R.id.container)).getChildAt(0);
        assertTrue(keypad instanceof PasswordKeypadView);
        for (char digit : "2580".toCharArray()) {
            key((ViewGroup) keypad.findViewById(R.id.touch_keypad), digit).performClick();
        }
        assertTrue(LockScreenView.unlocking);

        // A pattern theme sent while the number keypad is saved leaves the number theme saved.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("num_theme", "number").commit();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(lock, new WindowManager.LayoutParams());
        shadowOf(Looper.getMainLooper()).idle();
        // sendBroadcastSync delivers to receivers before returning, so the preference can be read
        // right after.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("theme").putExtra("pattern_theme", "pattern"));
        assertEquals("number", PreferenceManager.getDefaultSharedPreferences(app).getString("num_theme", null));
    }

    @Test
    public void withoutOverlayPermissionLockIsAnActivityThatClosesOnPattern() {
        // Without overlay permission the detector must fall back to starting an activity instead
        // of adding a window.
        ShadowSettings.setCanDrawOverlays(false);
        // A show request is sent directly, without any usage event.
        detector = Robolectric.buildService(DetectorService.class).create();
        detector.withIntent(new Intent(app, DetectorService.class).putExtra("show_lock_screen", true)
                .putExtra("locked package name", LOCKED).putExtra("locked activity name", "")).startCommand(0, 1);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        // The right pattern drawn on the activity's own pattern view must close the activity.
        draw((LockPatternView) ((LinearLayout) activity.findViewById(R.id.container)).getChildAt(0), 1, 2, 3, 6);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPasswordNeedsTheSecurityAnswer() {
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        ((EditText) question.findViewById(R.id.et_answer)).setText("Rex");
        // No question picked yet: done keeps the screen open.
        question.findViewById(R.id.tv_done).performClick();
        assertFalse(question.isFinishing());
        // Focusing the question field opens a popup list of questions, and item 0 is picked from
        // it.
        question.findViewById(R.id.tv_question).requestFocus();
        ListView questions = (ListView) shadowOf(app).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_question);
        questions.performItemClick(null, 0, 0);
        // With both a question and an answer, done closes the screen, storing the pair the reset
        // below checks.
        question.findViewById(R.id.tv_done).performClick();
        assertTrue(question.isFinishing());

        ActivityController<LockScreenActivity> locked = Robolectric.buildActivity(LockScreenActivity.class,
                new Intent().putExtra("locked package name", LOCKED)).setup();
        locked.get().findViewById(R.id.more).performClick();
        locked.get().findViewById(R.id.forget_password).performClick();
        Intent forgot = shadowOf(app).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), forgot.getComponent().getClassName());

        ActivityController<ResetPasswordActivity> reset = Robolectric.buildActivity(ResetPasswordActivity.class, forgot).setup();
        TextView prompt = (TextView) reset.get().findViewById(R.id.reset_prompt);
        // The reset prompt shows the question picked at index 0.
        assertEquals("What was the name of your first pet?", prompt.getText().toString());
        ((EditText) reset.get().findViewById(R.id.reset_answer)).setText("Max");
        // Max is wrong: the prompt switches to the wrong-answer text and no activity starts.
        reset.get().findViewById(R.id.reset_submit).performClick();
        assertEquals(app.getString(R.string.applock_reset_wrong), prompt.getText().toString());
        assertNull(shadowOf(reset.get()).getNextStartedActivity());

        ((EditText) reset.get().findViewById(R.id.reset_answer)).setText("rex");
        reset.get().findViewById(R.id.reset_submit).performClick();
        Intent next = shadowOf(reset.get()).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        // Back on the lock activity, whose view hid itself for the reset: it closes, so the locked app shows.
        locked.pause().resume();
        assertTrue(locked.get().isFinishing());
    }

    @Test
    public void switchingTheLockOnShowsItsNotificationWhoseTapsSwitchDetectionOffAndOnAndBootRestartsIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Drawing the pattern on the privacy screen switches the lock on, which starts
        // DetectorService and posts the notification saying the lock is on.
        PhoneAndImageLockActivity privacy = Robolectric.buildActivity(PhoneAndImageLockActivity.class).setup().get();
        draw((LockPatternView) privacy.findViewById(R.id.privacy_lock_pattern), 1, 2, 3, 6);
        assertTrue(serviceStarted(DetectorService.class));
        assertEquals(app.getString(R.string.applock_notification_on), appLockNotification().extras.getString(Notification.EXTRA_TEXT));

        // The first tap asks for the pattern, then switches detection off.
        appLockNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        detector = Robolectric.buildService(DetectorService.class).create();
        detector.withIntent(awaitShowRequest(1)).startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Takes the most recently added window, since views from earlier steps may still be
        // present.
        LockScreenView lock = (LockScreenView) windows.getViews().get(windows.getViews().size() - 1);
        draw((LockPatternView) ((LinearLayout) lock.findViewById(R.id.container)).getChildAt(0), 1, 2, 3, 6);
        // Here the right pattern switches detection off instead of only unlocking, and the
        // notification text changes to off.
        assertFalse(LockSettings.getInstance(app).isServiceEnabled());
        assertEquals(app.getString(R.string.applock_notification_off), appLockNotification().extras.getString(Notification.EXTRA_TEXT));

        // The second switches it on again, and a boot then restarts it.
        appLockNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(serviceStarted(DetectorService.class));
        assertEquals(app.getString(R.string.applock_notification_on), appLockNotification().extras.getString(Notification.EXTRA_TEXT));
        // A boot broadcast must start the detector again once detection is back on.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(serviceStarted(DetectorService.class));
    }

    /**
     * Looks up the notification titled main_app_lock on every call, so its text reflects the
     * latest post; throws AssertionError if none is found.
     */
    private Notification appLockNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (app.getString(R.string.main_app_lock).equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        throw new AssertionError("no app lock notification");
    }

    @Test
    public void screenOffShowsPhoneLockThatShakesOnWrongPatternAndClosesOnRight() {
        // As SetPasswordActivity records a screen password.
        ActionRecorder.record("lockscreenactivity", app, 111);
        // A service that is only created, with no start command, must still react to the
        // screen-off broadcast.
        detector = Robolectric.buildService(DetectorService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        // This is the phone lock's LockScreenActivity from the phone.lock package, not the app
        // lock's, hence the full class name.
        assertEquals(com.taltezo.antivirus.master.booster.phone.lock.activity.LockScreenActivity.class.getName(),
                started.getComponent().getClassName());
        Activity phoneLock = Robolectric.buildActivity(
                com.taltezo.antivirus.master.booster.phone.lock.activity.LockScreenActivity.class, started).setup().get();
        LockPatternView pattern = (LockPatternView) ((ViewGroup) phoneLock.findViewById(R.id.container)).getChildAt(0);
        draw(pattern, 1, 2, 3, 4);
        assertNotNull("a wrong pattern shakes", pattern.getAnimation());
        // A wrong pattern shakes the view and keeps the phone lock open; the right one closes it.
        assertFalse(phoneLock.isFinishing());
        draw(pattern, 1, 2, 3, 6);
        assertTrue(phoneLock.isFinishing());
    }

    /**
     * Timestamp of the last usage event fed in, kept strictly increasing across calls.
     */
    private long lastEvent;

    /** The given app moves to the front, as the usage statistics tell it. */
    private void toFront(String packageName) throws InterruptedException {
        // Each event is at least 1 ms newer than the previous one: with the clock at 5000 and
        // lastEvent at 5000 this gives 5001, and with lastEvent at 0 it gives 4999.
        lastEvent = Math.max(lastEvent + 1, System.currentTimeMillis() - 1);
        ShadowUsageStatsManager usage = Shadow.extract(app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName).setClass(packageName + ".Main")
                .setTimeStamp(lastEvent).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // The 300 ms pause gives the detector's thread time to see this event before the next one
        // is added.
        Thread.sleep(300);
    }

    /** Waits up to tries tenths of a second for the monitor thread to ask DetectorService for the lock. */
    private Intent awaitShowRequest(int tries) throws InterruptedException {
        // Each try consumes one started-service intent; intents without show_lock_screen are
        // dropped, so a request queued behind them is still found.
        for (int i = 0; i < tries; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null && intent.getBooleanExtra("show_lock_screen", false)) {
                return intent;
            }
            Thread.sleep(100);
        }
        // Null after tries times 100 ms with no show request.
        return null;
    }

    private static View key(ViewGroup keypad, char digit) {
        for (int i = 0; i < keypad.getChildCount(); i++) {
            View child = keypad.getChildAt(i);
            // Matches a key by its label, so a keypad with no child labelled with the digit ends
            // in the AssertionError below.
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(String.valueOf(digit))) {
                return child;
            }
        }
        throw new AssertionError("no key " + digit);
    }

    /** True when the given service was started since the last look. */
    public static boolean serviceStarted(Class<?> service) {
        boolean started = false;
        // Drains the whole started-service queue, so a later call sees only newer starts, and
        // reports whether any of the drained intents named the given class.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started |= service.getName().equals(intent.getComponent().getClassName());
        }
        return started;
    }

    /** Draws through the given dots, numbered 1 to 9 row by row. */
    public static void draw(LockPatternView view, int... dots) {
        // Pending layout work runs first, so a view already attached can report its real size.
        shadowOf(Looper.getMainLooper()).idle();
        // A view never laid out gets a 300 by 300 square, so the dot positions below fall inside
        // it.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dots form a 3 by 3 grid; column (d-1)%3 and row (d-1)/3 put the centre at (2c+1)/6
            // of each side. On 300 px, dot 6 is column 2, row 1, so x is 250 and y is 150.
            float x = view.getWidth() * ((dots[i] - 1) % 3 * 2 + 1) / 6f;
            float y = view.getHeight() * ((dots[i] - 1) / 3 * 2 + 1) / 6f;
            // All events share one timestamp; the first dot is ACTION_DOWN and the rest are
            // ACTION_MOVE through each centre.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The ACTION_UP at the corner ends the gesture after the last dot.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
