/*
 * Lazily creates one process-wide wrapper around a private SharedPreferences file named
 * <package>_preferences, opened through the application context. The getters pass straight
 * through, and putLong writes asynchronously via apply.
 */
package com.taltezo.antivirus.master.booster.photo.lock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class PhotoPrefs {

    private static PhotoPrefs instance;
    private static SharedPreferences prefs;

    private PhotoPrefs(@NonNull Context context) {
        if(prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }

    }

    /**
     * The context matters only on the first call. Later calls return the same instance whatever
     * context is passed.
     */
    public static PhotoPrefs getInstance(@NonNull Context context) {
        if(instance == null) {
            instance = new PhotoPrefs(context);
        }

        return instance;
    }

    public long getLong(String key, long defaultVal) {
        return prefs.getLong(key, defaultVal);
    }

    public void putLong(String key, long val) {
        prefs.edit().putLong(key, val).apply();
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }
}
