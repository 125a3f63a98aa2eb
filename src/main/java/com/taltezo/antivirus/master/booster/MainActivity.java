/*
 * Sets up the home screen by linking each of its views to the screen it opens. open brings the
 * home screen back from anywhere in the app, even from outside an activity. onCreate must set the
 * layout before any entry call, since entry looks its view up in that layout, and every tap starts
 * a new instance of the chosen screen.
 */
package com.taltezo.antivirus.master.booster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltezo.antivirus.master.booster.activity.JunkCleanActivity;
import com.taltezo.antivirus.master.booster.activity.LockScreenSkinActvitiy;
import com.taltezo.antivirus.master.booster.antivirus.activity.MD5Activity;
import com.taltezo.antivirus.master.booster.activity.PhoneAndImageLockActivity;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;
import com.taltezo.antivirus.master.booster.batterysaver.activity.BatteryMainActivity;
import com.taltezo.antivirus.master.booster.batterysaver.activity.BatterySettingActivity;
import com.taltezo.antivirus.master.booster.call.blacker.activity.CallBlockerActivity;
import com.taltezo.antivirus.master.booster.clean.memory.activity.CleanMemoryActivity;

/**
 * The main screen: one entry for each of the app's features.
 */
public class MainActivity extends UnLockActivity {

    /**
     * Brings the main screen back to the front, closing the screens opened above it.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // If an instance already sits in the task, CLEAR_TOP closes every screen above it and
        // SINGLE_TOP hands the intent to that instance instead of building a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A context that is not an activity, such as a service or the application, has no task to
        // join, so starting an activity from it needs NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        entry(R.id.main_battery, BatteryMainActivity.class);
        entry(R.id.main_boost, CleanMemoryActivity.class);
        entry(R.id.main_junk, JunkCleanActivity.class);
        entry(R.id.main_lockscreen, LockScreenSkinActvitiy.class);
        entry(R.id.main_settings, BatterySettingActivity.class);
        entry(R.id.main_call_blocker, CallBlockerActivity.class);
        entry(R.id.main_scan, MD5Activity.class);
        entry(R.id.main_privacy, PhoneAndImageLockActivity.class);
    }

    /**
     * Makes the view with this id open the given screen.
     */
    private void entry(int id, final Class<?> screen) {
        // findViewById returns null for an id that is not in activity_main, and this call would
        // then throw, so every id passed in onCreate must exist in that layout.
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
