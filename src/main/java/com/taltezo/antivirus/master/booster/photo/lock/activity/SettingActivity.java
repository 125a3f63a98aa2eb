/*
 * Shows one switch. It is read at start through PhotoPrefs and written straight to the default
 * preferences on each change. Turning it on, from API 23 up, also opens the system overlay
 * permission screen when this app lacks that permission.
 */
package com.taltezo.antivirus.master.booster.photo.lock.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.common.BaseActivity;
import com.taltezo.antivirus.master.booster.photo.lock.util.PhotoPrefs;

/**
 * The vault's settings: whether a new photo brings up the floating windows
 * ("show_gallery_dialog", which GalleryObserver reads through PhotoPrefs).
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_setting);
        SwitchCompat promptSwitch = (SwitchCompat) findViewById(R.id.photo_setting_prompt);
        // Shows off when the key has never been written.
        promptSwitch.setChecked(PhotoPrefs.getInstance(this).getBoolean("show_gallery_dialog", false));
        promptSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // PhotoPrefs reads the default preferences file.
                PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit()
                        .putBoolean("show_gallery_dialog", isChecked).apply();
                // The floating windows need the permission to draw over other apps.
                if (isChecked && Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(SettingActivity.this)) {
                    // The "package:" URI opens this app's entry instead of the list of all apps.
                    // The saved value stays on whatever the user chooses there.
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())));
                }
            }
        });
    }
}
