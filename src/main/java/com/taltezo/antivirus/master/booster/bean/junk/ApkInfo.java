/*
 * Serializable record of one APK file: label, icon, package, file path, size and version. It also
 * has a damaged flag and a selection flag that starts on.
 */
package com.taltezo.antivirus.master.booster.bean.junk;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ApkInfo implements Serializable {
    private static final long serialVersionUID = 5060115008558096445L;
    public String appName;
    public Drawable icon;
    public String packageName = "";
    public String apkPath;
    public long size;
    public int versionCode;
    public String versionName;
    public boolean isSelected = true;
    public boolean isDamaged;
}
