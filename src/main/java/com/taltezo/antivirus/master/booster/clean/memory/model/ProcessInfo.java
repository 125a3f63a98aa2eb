/*
 * Holds one entry of the memory clean list as plain mutable fields with no checks. Every setter
 * stores its value exactly as given, so a null package, label or icon, or any memory size
 * including a negative one, passes through unchanged.
 */
package com.taltezo.antivirus.master.booster.clean.memory.model;

import android.graphics.drawable.Drawable;

/**
 * One running app in the memory clean list: its package, label, icon, memory in bytes and
 * whether it is ticked for cleaning.
 */
public class ProcessInfo {

    private String packName;
    private String appName;
    private Drawable appIcon;
    private long memSize;
    /**
     * Starts false, so a new entry is unticked until setChecked(true) is called.
     */
    private boolean checked;

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public long getMemSize() {
        return memSize;
    }

    public void setMemSize(long memSize) {
        this.memSize = memSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
