package com.taltezo.antivirus.master.booster;

public class BoosterConfig {

    public static boolean adsEnabled = true;
    /**
     * Ten minutes in seconds: 10 * 60 = 600.
     */
    public static int cacheTimeout = 10 * 60;
    public static String referrerTag = "antivirus4";
    public static boolean analyticsEnabled = true;

}
