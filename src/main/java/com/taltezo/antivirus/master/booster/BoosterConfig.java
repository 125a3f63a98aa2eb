package com.taltezo.antivirus.master.booster;

public class BoosterConfig {

    public static boolean adsEnabled = true;
    /**
     * How long each step of the junk clean's finish animation runs, in milliseconds.
     */
    public static int animationDuration = 10 * 60;
    public static String referrerTag = "antivirus4";
    public static boolean randomLockDefault = true;

}
