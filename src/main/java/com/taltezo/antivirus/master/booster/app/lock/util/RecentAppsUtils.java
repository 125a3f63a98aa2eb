/*
 * Decides from the SDK level alone how the foreground app is found and whether the recent apps key
 * is ignored; the two answers are always opposite.
 */
package com.taltezo.antivirus.master.booster.app.lock.util;

import android.os.Build;

/**
 * How the system tells which app is in front and what its recent apps key does.
 */
public class RecentAppsUtils {

    /**
     * True when the app in front is read from the usage statistics (recent apps), from Lollipop
     * on; before, it is read from the running tasks.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Before Lollipop the recent apps list opens over the locked app without leaving it, so the
     * lock stays over it.
     */
    public static boolean shouldIgnoreRecents() {
        return !isSupported();
    }
}
