/*
 * Sets the window's status bar colour on platform versions that support it, and does nothing on
 * older ones.
 */
package com.taltezo.antivirus.master.booster.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtils {
    /**
     * Colours the status bar, where the system lets an app do so (Lollipop and later).
     */
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This flag makes the window draw the system bar backgrounds, which is what allows the
            // status bar colour set next to show.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
