/*
 * Static state shared across the battery saver's screens, the paired stand-by tables, and reading
 * and switching mobile data. Both mobile-data helpers throw below API 26 instead of returning a
 * value.
 */
package com.taltezo.antivirus.master.booster.batterysaver.data;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Shared values of the battery saver and the device switches its modes change.
 */
public class BatteryHelper {
    /**
     * The screen's size class (Configuration.SCREENLAYOUT_SIZE_*: 1 small up to 4 xlarge), set by
     * BatteryMainActivity.
     */
    public static int screenSize;
    /** Cleared when the customized mode is applied. */
    public static boolean modeFlag;

    /** Stand-by times: the first five in seconds, the rest in minutes. */
    public static final String[] standbyTimeLabels = {"5 seconds", "10 seconds", "15 seconds",
            "30 seconds", "45 seconds", "1 minute", "2 minutes", "5 minutes", "10 minutes", "30 minutes"};
    /**
     * The values pair with the labels by index, and the unit comes from the label: index 0 gives 5
     * seconds, index 7 gives 5 minutes.
     */
    public static final int[] standbyTimeValues = {5, 10, 15, 30, 45, 1, 2, 5, 10, 30};

    /** Mobile data is read and switched through TelephonyManager, which has it from API 26. */
    public static boolean isMobileDataEnabled(Context context) throws Exception {
        // This throws rather than returning false, so callers must catch it to tell "unsupported"
        // apart from "off".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new UnsupportedOperationException("mobile data needs API 26");
        }
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
    }

    /** Needs the phone's MODIFY_PHONE_STATE; without it this throws a SecurityException. */
    public static void setMobileDataEnabled(boolean enabled, Context context) throws Exception {
        // The same API check as the read, so both calls fail alike on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new UnsupportedOperationException("mobile data needs API 26");
        }
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(enabled);
    }
}
