/*
 * Static helpers that read the device's memory and storage and open other apps. Memory figures
 * come from a fresh ActivityManager.MemoryInfo on every call. Storage figures come from StatFs on
 * the shared external storage root and on the data directory. The install check and the web store
 * page are passed through to AppLauncher, while launching an app and opening the store app are
 * done here with intents.
 */
package com.taltezo.antivirus.master.booster.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.taltezo.antivirus.master.booster.helpers.AppLauncher;

/**
 * Installed apps, memory and storage of the device.
 */
public class AppInstallChecker {

    // Memory and installs (memory clean)

    /**
     * RAM the system can still give to apps, in bytes.
     */
    public static long getAvailableBytes(Context context) {
        return memoryInfo(context).availMem;
    }

    /**
     * The device's total RAM, in bytes.
     */
    public static long getTotalBytes(Context context) {
        return memoryInfo(context).totalMem;
    }

    /**
     * Filled anew on each call, so two getters called in a row can see slightly different figures.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /**
     * Passed straight through to AppLauncher.
     */
    public static boolean isInstalled(Context context, String packageName) {
        return AppLauncher.isInstalled(context, packageName);
    }

    /**
     * Starts the app's launcher screen; does nothing when it has none.
     */
    public static void openApp(Context context, String packageName) {
        // The package manager returns null when the package is not installed or has no launcher
        // activity, and that is the case this check skips.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the app's page in the store app, naming source as the referrer. False when no store
     * app is there to take it.
     */
    public static boolean openStoreApp(Context context, String packageName, String source) {
        try {
            // The market scheme is handled by an installed store app. The %3D is a percent-encoded
            // equals sign, so the referrer parameter carries utm_source=source as a single value.
            // With no app to handle the intent, startActivity throws the exception caught below.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3D" + source)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app's store page on the web.
     */
    public static void openStorePage(Context context, String packageName, String source) {
        AppLauncher.openStorePage(context, packageName, source);
    }

    // Storage (lock screens' rings, persistent notification): all in bytes.

    /** Whether shared external storage is mounted. */
    public static boolean hasExternalStorage() {
        // Only the fully mounted state counts, so read-only or unmounted storage reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getExternalTotalSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    /**
     * Used space is total minus the bytes available to apps. For example, 64 GB total with 20 GB
     * available gives 44 GB used.
     */
    public static long getExternalUsedSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getTotalBytes() - stat.getAvailableBytes();
    }

    /**
     * Same measure as above, taken on the data partition that holds the apps' internal storage.
     */
    public static long getInternalTotalSize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getInternalUsedSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes() - stat.getAvailableBytes();
    }
}
