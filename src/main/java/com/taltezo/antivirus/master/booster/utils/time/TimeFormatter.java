/*
 * Builds the lock screen's clock, weekday and date strings, each from a separate static call with
 * no shared state.
 */
package com.taltezo.antivirus.master.booster.utils.time;

import android.content.Context;
import android.text.format.DateUtils;

import com.taltezo.antivirus.master.booster.utils.DateFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time, weekday and date texts of the lock screen, in the device's locale.
 */
public class TimeFormatter {

    /** The time of day as HH:mm. */
    public static String formatTime(long millis) {
        return DateFormatUtil.formatTime(millis);
    }

    /** Today's weekday: its full name, or its short one. */
    public static String formatDay(boolean fullName) {
        // The date format uses the default locale, with EEEE giving the full weekday name and EEE
        // the abbreviated one.
        return new SimpleDateFormat(fullName ? "EEEE" : "EEE").format(new Date());
    }

    /** The month and day of the date, with the year when withYear is set. */
    public static String formatDate(long millis, Context context, boolean withYear) {
        // FORMAT_NO_YEAR leaves out the year even when the date falls in another year.
        return DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_SHOW_DATE | (withYear ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR));
    }
}
