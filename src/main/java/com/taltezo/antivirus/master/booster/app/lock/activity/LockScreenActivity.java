/*
 * Hosts the lock view in a full activity and closes in two ways: the local "application passed"
 * broadcast after the right password, or onResume finding the view gone. Back sends the user to
 * the home screen instead of into the locked app.
 */
package com.taltezo.antivirus.master.booster.app.lock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.taltezo.antivirus.master.booster.app.lock.util.LockStateHelper;
import com.taltezo.antivirus.master.booster.app.lock.view.LockScreenView;

/**
 * The app lock as a screen of its own, for when the app may not draw over other apps. It shows
 * the same LockScreenView and closes once the password is given, or when the user comes back to it
 * after the view hid itself (for "Forgot password"), so the locked app shows.
 */
public class LockScreenActivity extends AppCompatActivity {
    /**
     * Registered in onCreate and removed in onDestroy, so the activity finishes on the password
     * broadcast whether or not it is in front.
     */
    private final BroadcastReceiver passedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    private LockScreenView lockScreenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockScreenView = new LockScreenView(this);
        // The same extra names AppLockMonitor puts on its request to DetectorService; they tell
        // the view which package and activity it guards.
        lockScreenView.setPackageInfo(getIntent().getStringExtra("locked package name"),
                getIntent().getStringExtra("locked activity name"));
        setContentView(lockScreenView);
        LocalBroadcastManager.getInstance(this).registerReceiver(passedReceiver,
                new IntentFilter("com.androapplite.applock.applicationpassedtest"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view turns GONE only after it hides itself, so coming back to a gone view means this
        // screen has nothing left to show.
        if (lockScreenView.getVisibility() == View.GONE) {
            finish();
        }
    }

    /** Back leaves the locked app for the home screen, as on the lock view. */
    @Override
    public void onBackPressed() {
        // Home is started before the lock is hidden and the activity finishes, so finishing does
        // not bring the locked app to the front. super.onBackPressed is not called, because it
        // would just finish and show that app.
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        LockStateHelper.handleBackPressed(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(passedReceiver);
        super.onDestroy();
    }
}
