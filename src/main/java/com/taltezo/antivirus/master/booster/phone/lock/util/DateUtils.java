/*
 * Turns today's date, in the default time zone, into an int whose digits follow yyyyMMdd, so later
 * days give larger values; a parse failure returns 0.
 */
package com.taltezo.antivirus.master.booster.phone.lock.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static int getTodayDateInt() {
        int date = 0;

        Date currentTime = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String strDate = formatter.format(currentTime);

        try {
            date = Integer.parseInt(strDate);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return date;
    }
}
