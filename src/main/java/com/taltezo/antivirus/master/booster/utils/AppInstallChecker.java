package com.taltezo.antivirus.master.booster.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Installed apps, memory and storage of the device.
 */
public class AppInstallChecker {

    /** Bytes in use on the data partition (its size less what apps may still take). */
    @SuppressWarnings("deprecation")
    public static long getUsedBytes(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return ((long) stat.getBlockCount() - stat.getAvailableBlocks()) * stat.getBlockSize();
    }
}
