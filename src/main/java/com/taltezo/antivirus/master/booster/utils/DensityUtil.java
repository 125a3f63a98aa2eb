/*
 * Converts dp values to whole screen pixels using the display density of the given context's
 * resources.
 */
package com.taltezo.antivirus.master.booster.utils;

import android.content.Context;

/**
 * Converts between density-independent and screen pixels.
 */
public class DensityUtil {

    /**
     * Pixels for the given dp on this screen, rounded to the nearest whole pixel.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * density + 0.5f);
    }
}
