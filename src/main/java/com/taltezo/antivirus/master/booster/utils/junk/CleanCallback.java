/*
 * Scans shared external storage for junk on a background thread and keeps a size total and a file
 * list for each category for the clean pages. start() clears JunkRepository and launches the
 * worker. The worker loads the installed package list, walks the tree from the storage root with
 * walk() and collect(), then parses each APK found through JunkRepository. The size fields are
 * written only by the worker, so the main thread can poll them and getCurrentPath() while the scan
 * runs. stop() only raises a flag that the loops check between entries.
 */
package com.taltezo.antivirus.master.booster.utils.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.taltezo.antivirus.master.booster.bean.junk.JunkItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The junk scanner the clean page's sections share. start() walks the device's storage on a
 * worker thread and sorts what it finds:
 * <ul>
 * <li>cache: files in folders named cache or .cache (cache files), the cache folders of installed
 * apps under Android/data (app cache) and .log and .tmp files (extra cache);</li>
 * <li>thumbnails: files in .thumbnails folders;</li>
 * <li>residual: folders under Android/data of apps that are not installed;</li>
 * <li>APKs: .apk files, parsed into JunkRepository after the walk.</li>
 * </ul>
 * The worker thread calls onProgress for each folder entered and each APK parsed, and onFinish
 * once the scan has ended, stopped or not; stop() calls onCancel while a scan runs. The lists are
 * complete from onFinish on.
 */
public class CleanCallback {

    /**
     * The worker thread calls onProgress and onFinish. onCancel runs on whichever thread calls
     * stop().
     */
    public interface ScanListener {
        void onProgress();

        void onCancel();

        void onFinish();
    }

    private final Context context;
    private ScanListener listener;
    /**
     * True from start() until scan() returns. stop() uses it to decide whether onCancel fires.
     */
    private volatile boolean running;
    private volatile boolean stopped;
    /**
     * Set to the folder being walked or the APK being parsed just before each onProgress, so the
     * listener can read it inside the callback.
     */
    private volatile String currentPath = "";

    /**
     * Byte totals per category. volatile lets the main thread see the worker's latest sums. The
     * worker is the only writer, so the read-modify-write in += never races another writer.
     */
    private volatile long cacheSize;
    private volatile long appCacheSize;
    private volatile long extraCacheSize;
    private volatile long thumbnailSize;
    private volatile long residualSize;
    private volatile long apkSize;

    private final List<File> cacheFiles = new ArrayList<File>();
    /**
     * One JunkItem per installed app whose cache folder under Android/data is not empty.
     */
    private final List<JunkItem> cacheEntries = new ArrayList<JunkItem>();
    private final List<File> extraFiles = new ArrayList<File>();
    private final List<File> thumbnailFiles = new ArrayList<File>();
    private final List<File> residualFiles = new ArrayList<File>();
    private final List<File> apkFiles = new ArrayList<File>();
    /**
     * Reloaded at the start of every scan, before the walk, because addAppData tests membership in
     * it.
     */
    private List<String> installedPackages;

    public CleanCallback(Context context) {
        this.context = context;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
        stopped = false;
        // Only the repository is cleared here. The lists and sizes of this object keep whatever an
        // earlier scan on it found.
        JunkRepository.clear();
        new Thread("junk-scan") {
            @Override
            public void run() {
                scan();
                // running is cleared before onFinish, so a stop() made from within onFinish or
                // afterwards does not also trigger onCancel. onFinish still comes after a stop,
                // with whatever was found so far.
                running = false;
                listener.onFinish();
            }
        }.start();
    }

    /**
     * Ends a running scan at the next file; what was found so far stays.
     */
    public void stop() {
        stopped = true;
        if (running) {
            // onCancel fires at once on the caller's thread, but the worker still finishes its
            // current entry and then calls onFinish.
            listener.onCancel();
        }
    }

    private void scan() {
        installedPackages = ApkScanner.listInstalledPackages(context);
        File root = Environment.getExternalStorageDirectory();
        // The second argument marks the folder whose children are per-app data folders.
        // File.equals compares the two paths.
        walk(root, new File(new File(root, "Android"), "data"));
        // APKs are parsed only after the walk, each with its own progress call. A stop here leaves
        // the remaining APKs in apkFiles but out of JunkRepository and out of apkSize.
        for (File apk : apkFiles) {
            if (stopped) {
                return;
            }
            currentPath = apk.getAbsolutePath();
            listener.onProgress();
            apkSize += JunkRepository.add(context, apk).size;
        }
    }

    private void walk(File dir, File appDataDir) {
        File[] children = dir.listFiles();
        // listFiles returns null for a folder that cannot be read, and such a folder is skipped
        // without a progress call.
        if (children == null || stopped) {
            return;
        }
        currentPath = dir.getAbsolutePath();
        listener.onProgress();
        for (File child : children) {
            if (stopped) {
                return;
            }
            // Lower-casing lets names such as "Cache" or "App.APK" match the checks below.
            String name = child.getName().toLowerCase();
            if (child.isDirectory()) {
                // The Android/data check comes first, so folders there are classed only by whether
                // their app is installed, even one named cache. walk() never descends into them,
                // so no APK or log file inside them is found.
                if (dir.equals(appDataDir)) {
                    addAppData(child);
                } else if (name.equals(".thumbnails")) {
                    // Junk folders are taken whole by collect and not walked further. An APK
                    // inside a cache folder therefore counts as cache, not as an APK.
                    collect(child, thumbnailFiles, true);
                } else if (name.equals("cache") || name.equals(".cache")) {
                    collect(child, cacheFiles, false);
                } else {
                    walk(child, appDataDir);
                }
            } else if (name.endsWith(".apk")) {
                apkFiles.add(child);
            } else if (name.endsWith(".log") || name.endsWith(".tmp")) {
                extraFiles.add(child);
                extraCacheSize += child.length();
            }
        }
    }

    /**
     * Adds every file under dir to the list, and its size to the thumbnail or the cache size.
     */
    private void collect(File dir, List<File> files, boolean thumbnails) {
        // No stopped check and no progress call happen here, so a folder already being collected
        // is finished before a stop takes effect.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files, thumbnails);
            } else {
                files.add(child);
                if (thumbnails) {
                    thumbnailSize += child.length();
                } else {
                    cacheSize += child.length();
                }
            }
        }
    }

    /**
     * A folder under Android/data: its cache folder when the app is installed, the whole folder
     * as residual when not.
     */
    private void addAppData(File dir) {
        String packageName = dir.getName();
        // The folder name is taken as the package name. A folder whose name matches no installed
        // package counts as residual, with everything under it.
        if (!installedPackages.contains(packageName)) {
            residualFiles.add(dir);
            residualSize += SizeFormatter.sizeOf(dir);
            return;
        }
        File cache = new File(dir, "cache");
        long size = SizeFormatter.sizeOf(cache);
        // sizeOf reports 0 both for an empty cache folder and for one that does not exist, and
        // such apps get no entry.
        if (size == 0) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        String name = packageName;
        // If the label lookup fails, the entry keeps the package name and has no icon, and its
        // size is still counted below.
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            name = pm.getApplicationLabel(info).toString();
            cacheEntries.add(new JunkItem(name, cache.getAbsolutePath(), pm.getApplicationIcon(info), size));
        } catch (PackageManager.NameNotFoundException e) {
            cacheEntries.add(new JunkItem(name, cache.getAbsolutePath(), null, size));
        }
        appCacheSize += size;
    }

    /**
     * Deletes the contents of the installed apps' cache folders that the scan found.
     */
    public void cleanAppCache() {
        // Each cache folder is emptied but kept. Neither the sizes nor the lists change, so the
        // getters keep reporting the scanned figures until the next scan.
        for (JunkItem item : cacheEntries) {
            File[] children = new File(item.path).listFiles();
            if (children != null) {
                for (File child : children) {
                    SizeFormatter.deleteFile(child);
                }
            }
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public long getTotalSize() {
        // The total includes the parsed APKs' sizes, which count toward no other getter.
        return cacheSize + appCacheSize + extraCacheSize + thumbnailSize + residualSize + apkSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public long getAppCacheSize() {
        return appCacheSize;
    }

    public long getExtraCacheSize() {
        return extraCacheSize;
    }

    public List<File> getCacheFiles() {
        return cacheFiles;
    }

    public List<JunkItem> getCacheEntries() {
        return cacheEntries;
    }

    public List<File> getExtraFiles() {
        return extraFiles;
    }

    public long getThumbnailSize() {
        return thumbnailSize;
    }

    public List<File> getThumbnailFiles() {
        return thumbnailFiles;
    }

    public long getResidualSize() {
        return residualSize;
    }

    public List<File> getResidualFiles() {
        return residualFiles;
    }
}
