/*
 * Shows the app lock preferences from XML and, while the screen is resumed, turns each change into
 * a local broadcast. A timeout change also tells DetectorService to restart its relock timing.
 */
package com.taltezo.antivirus.master.booster.app.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.app.lock.service.DetectorService;
import com.taltezo.antivirus.master.booster.base.UnLockPreferActivity;

/**
 * The app lock's settings. Each change is stored in the default preferences, and sent as a local
 * broadcast whose action and extra are the preference's key, for a lock screen that is showing.
 */
public class UserPreferenceActivity extends UnLockPreferActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.app_lock_preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the listener only runs between onResume and onPause, changes made while this
        // screen is hidden send no broadcast.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // The action is the preference key itself, so a receiver filters on the one key it cares
        // about.
        Intent intent = new Intent(key);
        if ("relock_timeout".equals(key)) {
            // The timeout is stored as a string, so it is read and sent as one.
            intent.putExtra(key, prefs.getString(key, null));
            // The new timeout applies from now: the apps unlocked so far are locked again.
            startService(new Intent(this, DetectorService.class).putExtra("reset_relock_timeout", true));
        } else {
            // Every other key on this screen must hold a boolean; a key with no value is sent as
            // false.
            intent.putExtra(key, prefs.getBoolean(key, false));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
