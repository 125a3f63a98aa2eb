/*
 * Reads battery saver values from the app-private preferences file named by PREFS.
 */
package com.taltezo.antivirus.master.booster.batterysaver.data;

import android.content.Context;

/**
 * Values of the battery saver kept in preferences.
 */
public class BatteryStore {

    private static final String PREFS = "battery_store";

    /**
     * The stored date as yyyyMMdd, 0 while none is stored.
     */
    public static int getStoredDate(Context context) {
        // The default 0 is returned both when the key is absent and when the file does not exist
        // yet.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("stored_date", 0);
    }
}
