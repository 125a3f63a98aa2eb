package com.taltezo.antivirus.master.booster.utils;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Sets a screen's toolbar up as its action bar.
 */
public class ToolbarHelper {

    /**
     * Shows the title on the toolbar and makes it the activity's action bar.
     */
    public static void setupToolbar(String title, Toolbar toolbar, AppCompatActivity activity) {
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
    }
}
