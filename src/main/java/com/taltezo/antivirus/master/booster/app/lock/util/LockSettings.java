/*
 * Wraps the "app_lock" preferences file with typed getters and setters, and also answers two
 * outside questions: whether usage access is granted, and what the saved passwords are. Locked
 * packages are kept as one comma-joined string. Each getInstance call makes a new wrapper, and
 * every setter uses apply(), so any wrapper reads a new value back at once while the disk write
 * finishes later.
 */
package com.taltezo.antivirus.master.booster.app.lock.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.taltezo.antivirus.master.booster.phone.lock.util.LockPasswordStore;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app lock's settings: its on/off flags and the locked packages, kept in the "app_lock"
 * preferences. The passwords are read from the LockPasswordStore that SetPasswordActivity writes.
 */
public class LockSettings {
    private final Context context;
    private final SharedPreferences prefs;

    private LockSettings(Context context) {
        // The application context is kept, so a wrapper made from an activity does not hold on to
        // that activity.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
    }

    /**
     * A light view over the preferences, which the system keeps cached.
     */
    public static LockSettings getInstance(Context context) {
        return new LockSettings(context);
    }

    public boolean isLockEnabled() {
        return prefs.getBoolean("lock_enabled", false);
    }

    public void setLockEnabled(boolean enabled) {
        prefs.edit().putBoolean("lock_enabled", enabled).apply();
    }

    public boolean isGuardEnabled() {
        return prefs.getBoolean("guard_enabled", false);
    }

    public void setGuardEnabled(boolean enabled) {
        prefs.edit().putBoolean("guard_enabled", enabled).apply();
    }

    public boolean isAutoStart() {
        return prefs.getBoolean("auto_start", false);
    }

    public void setAutoStart(boolean autoStart) {
        prefs.edit().putBoolean("auto_start", autoStart).apply();
    }

    public boolean isServiceEnabled() {
        // Unlike the other flags this defaults to true, so detection counts as on until
        // stopAppLock stores false.
        return prefs.getBoolean("service_enabled", true);
    }

    public void setServiceEnabled(boolean enabled) {
        prefs.edit().putBoolean("service_enabled", enabled).apply();
    }

    /**
     * True when the app may see which app is in front: usage access from Lollipop on, always before.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; a default or ignored mode reads as not granted.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public String[] getLockedPackages() {
        String packages = prefs.getString("locked_packages", "");
        // Splitting an empty string would give one empty name, so when nothing is stored an empty
        // array is returned. Android package names contain no commas, so the separator never
        // splits a name.
        return packages.isEmpty() ? new String[0] : packages.split(",");
    }

    /**
     * Adds the package to the locked packages, or takes it off them.
     */
    public void setPackageLocked(String packageName, boolean locked) {
        // The LinkedHashSet drops duplicates and keeps the saved order, so locking a package twice
        // stores it once and removing one leaves the rest in order.
        Set<String> packages = new LinkedHashSet<>(Arrays.asList(getLockedPackages()));
        if (locked) {
            packages.add(packageName);
        } else {
            packages.remove(packageName);
        }
        prefs.edit().putString("locked_packages", TextUtils.join(",", packages)).apply();
    }

    public String getPatternPassword() {
        // Read from LockPasswordStore on every call; nothing is kept here.
        return LockPasswordStore.getInstance(context).getGesturePassword();
    }

    public String getNumberPassword() {
        return LockPasswordStore.getInstance(context).getPinPassword();
    }
}
