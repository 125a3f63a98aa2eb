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
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void setInt(String key, Context context, int value) {
        putInt(key, context, value);
    }

    public static void record(String key, Context context, int value) {
        putInt(key, context, value);
    }

    public static String getString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void putString(String key, Context context, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    // The persistent notice's switch, read by DisplayNoticeService (the settings screen sets it)

    public static boolean isEnabled(Context context) {
        return prefs(context).getBoolean("notice_enabled", true);
    }

    public static int getMode(Context context) {
        return prefs(context).getInt("notice_mode", 1);
    }
}
