/*
 * Keeps each password as a string in the private "lock_password" preferences file, under the keys
 * "pattern" and "pin". Saves use commit, which writes synchronously, so a read straight after a
 * save sees the new value.
 */
package com.taltezo.antivirus.master.booster.phone.lock.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lock passwords: the pattern (gesture) and the number (PIN) password, each null until saved.
 * The phone lock and the app lock read the same two.
 */
public class LockPasswordStore {
    private final SharedPreferences prefs;

    private LockPasswordStore(Context context) {
        // Takes the application context, so an activity passed in is not held by the store.
        prefs = context.getApplicationContext().getSharedPreferences("lock_password", Context.MODE_PRIVATE);
    }

    /**
     * A light view over the preferences, which the system keeps cached.
     */
    public static LockPasswordStore getInstance(Context context) {
        return new LockPasswordStore(context);
    }

    public void savePattern(String pattern) {
        prefs.edit().putString("pattern", pattern).commit();
    }

    public void savePassword(String password) {
        prefs.edit().putString("pin", password).commit();
    }

    public String getGesturePassword() {
        return prefs.getString("pattern", null);
    }

    public String getPinPassword() {
        return prefs.getString("pin", null);
    }
}
