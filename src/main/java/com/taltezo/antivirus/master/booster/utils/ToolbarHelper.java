/*
 * Installs a layout Toolbar as the activity's support action bar, sets its title and shows the up
 * arrow.
 */
package com.taltezo.antivirus.master.booster.utils;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Makes a layout's Toolbar the activity's action bar.
 */
public class ToolbarHelper {

    /**
     * Sets the toolbar as the action bar with the given title and an up arrow.
     */
    public static void setup(String title, Toolbar toolbar, AppCompatActivity activity) {
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Taps on the up arrow reach the activity's onOptionsItemSelected as
            // android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
