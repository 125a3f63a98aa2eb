/*
 * Sets the background drawable on an AppCompat activity's support action bar, skipping activities
 * that have no action bar.
 */
package com.taltezo.antivirus.master.booster.utils;

import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Styles an activity's action bar.
 */
public class ActionBarStyler {

    /**
     * Gives the action bar the background; an activity without one is left as it is.
     */
    public static void apply(AppCompatActivity activity, Drawable background) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(background);
        }
    }
}
