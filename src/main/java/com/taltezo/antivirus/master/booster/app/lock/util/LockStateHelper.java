/*
 * Tells DetectorService, through a start intent, to take the lock screen down without animation
 * and without a password.
 */
package com.taltezo.antivirus.master.booster.app.lock.util;

import android.content.Context;
import android.content.Intent;

import com.taltezo.antivirus.master.booster.app.lock.service.DetectorService;

/**
 * What the lock does when it is left without the password.
 */
public class LockStateHelper {

    /**
     * Back on the lock goes to the home screen: the lock is taken away at once, and the app
     * stays locked.
     */
    public static void handleBackPressed(Context context) {
        Intent intent = new Intent(context, DetectorService.class);
        intent.putExtra("show_lock_screen", false);
        intent.putExtra("hide_lock_screen_no_animation", true);
        // startService only delivers the request; the lock goes when DetectorService handles it.
        context.startService(intent);
    }
}
