package com.taltezo.antivirus.master.booster.utils;

import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Colours a screen's action bar.
 */
public class ActionBarStyler {

    /**
     * Puts the drawable behind the activity's action bar, when it has one.
     */
    public static void setActionBarBackground(AppCompatActivity activity, Drawable background) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(background);
        }
    }
}
