/*
 * Holds the ApkInfo list for the latest scan. CleanCallback clears it at start and adds each APK
 * from its worker thread, and the pages read it through getApkInfos.
 */
package com.taltezo.antivirus.master.booster.utils.junk;

import android.content.Context;

import com.taltezo.antivirus.master.booster.bean.junk.ApkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The APK files the last scan found. The scanner adds them from its worker thread while the pages
 * read them on the main thread, so every access holds the class lock.
 */
public class JunkRepository {

    private static final List<ApkInfo> apkInfos = new ArrayList<ApkInfo>();

    /**
     * A copy of the APKs found so far, in the order found.
     */
    public static synchronized List<ApkInfo> getApkInfos() {
        // Returning a copy lets callers iterate it without holding the lock while the scanner
        // keeps adding.
        return new ArrayList<ApkInfo>(apkInfos);
    }

    static synchronized void clear() {
        apkInfos.clear();
    }

    /**
     * Parses the file and keeps it; a file that is no APK is kept as damaged.
     */
    static synchronized ApkInfo add(Context context, File apk) {
        // The parse runs inside the lock, so a getApkInfos call made during a slow parse waits for
        // that parse to finish.
        ApkInfo info = ApkScanner.parseApkFile(context, apk);
        apkInfos.add(info);
        return info;
    }
}
