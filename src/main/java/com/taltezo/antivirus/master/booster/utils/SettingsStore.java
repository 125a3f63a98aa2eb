/*
 * Keeps booleans that expire. Each put writes the value under its key and an expiry time in
 * milliseconds under key + "_until", both in one commit. Each get compares the current time with
 * that expiry before returning the value.
 */
package com.taltezo.antivirus.master.booster.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values that hold for a limited time, kept in the private "settings_store" preferences. Once a
 * value's time is up it reads as the default again.
 */
public class SettingsStore {

    private final SharedPreferences prefs;

    /**
     * Using the application context means a store never holds on to an activity.
     */
    private SettingsStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("settings_store", Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper; the system keeps one open copy of the preferences file for all of them.
     */
    public static SettingsStore getInstance(Context context) {
        return new SettingsStore(context);
    }

    /**
     * Stores the value for the given number of seconds.
     */
    public void putBoolean(String key, Boolean value, int seconds) {
        // The 1000L makes the multiplication long, so large second counts do not overflow int. For
        // example, 90 seconds stored at time T gives an expiry of T + 90000. commit() writes
        // synchronously before this returns.
        prefs.edit().putBoolean(key, value)
                .putLong(key + "_until", System.currentTimeMillis() + seconds * 1000L).commit();
    }

    /**
     * The stored value while its time holds, else defaultValue.
     */
    public Boolean getBoolean(String key, Boolean defaultValue) {
        // A missing expiry reads as 0 and so always counts as expired. With an expiry of T +
        // 90000, a read at T + 89999 returns the value and a read at T + 90000 returns the
        // default. Expired entries stay in the file until they are overwritten.
        if (!prefs.contains(key) || System.currentTimeMillis() >= prefs.getLong(key + "_until", 0)) {
            return defaultValue;
        }
        return prefs.getBoolean(key, defaultValue);
    }
}
