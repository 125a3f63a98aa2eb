/*
 * Wraps one private preferences file, action_recorder, with static getters and setters. Each call
 * opens the file afresh from the context it is given, and each write uses commit, so the value is
 * on disk before the call returns. Missing ints read as 0.
 */
package com.taltezo.antivirus.master.booster.addsmallfunctioncx.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records int and string values in preferences under the keys its callers give.
 */
public class ActionRecorder {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("action_recorder", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(String key, Context context, int value) {
        // commit blocks on the disk write and returns whether it succeeded; that result is not
        // checked here.
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void record(String key, Context context, int value) {
        // Same as putInt: a later call with the same key replaces the value rather than adding to
        // it.
        putInt(key, context, value);
    }

    public static String getString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void putString(String key, Context context, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * The count SettingFragment stores with setNoticeCount: 0 while the persistent notice is on,
     * so the next tap on its switch turns it off.
     */
    public static int getNoticeCount(Context context) {
        return getInt("notice_count", context);
    }

    public static void setNoticeCount(Context context, int count) {
        putInt("notice_count", context, count);
    }

    /** Whether the persistent notice is shown; on until switched off. */
    public static boolean isEnabled(Context context) {
        return prefs(context).getBoolean("notice_enabled", true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("notice_enabled", enabled).commit();
    }
}
