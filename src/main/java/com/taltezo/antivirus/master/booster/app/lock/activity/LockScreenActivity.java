package com.taltezo.antivirus.master.booster.app.lock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.taltezo.antivirus.master.booster.app.lock.util.LockStateHelper;
import com.taltezo.antivirus.master.booster.app.lock.view.LockScreenView;

/**
 * The app lock as a screen of its own, for when the app may not draw over other apps. It shows
 * the same LockScreenView and closes once the password is given.
 */
public class LockScreenActivity extends AppCompatActivity {
    private final BroadcastReceiver passedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockScreenView lockScreenView = new LockScreenView(this);
        lockScreenView.setPackageInfo(getIntent().getStringExtra("locked package name"),
                getIntent().getStringExtra("locked activity name"));
        setContentView(lockScreenView);
        LocalBroadcastManager.getInstance(this).registerReceiver(passedReceiver,
                new IntentFilter("com.androapplite.applock.applicationpassedtest"));
    }

    /** Back leaves the locked app for the home screen, as on the lock view. */
    @Override
    public void onBackPressed() {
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
