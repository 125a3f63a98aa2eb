/*
 * Reads package information from the device and from APK files on storage. listInstalledPackages
 * returns the names of installed packages. parseApkFile turns one APK file into an ApkInfo and
 * marks it damaged when the package manager cannot parse the archive. Every result from
 * parseApkFile is marked selected and records the file size and path.
 */
package com.taltezo.antivirus.master.booster.utils.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.bean.junk.ApkInfo;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.utils.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkScanner {
	private static final String apkListPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + "cm.security.booster.applock" + "/file/installApk.txt";

	public static List<String> listInstalledPackages(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Flags of 0 ask only for basic info. Names keep the order the package manager returns
		// them in.
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		for (PackageInfo packageInfo : packageInfos) {
			packageNames.add(packageInfo.packageName);
		}

		return packageNames;
	}

	public static ApkInfo parseApkFile(Context context, File file) {
		String absolutePath = file.getAbsolutePath();
		PackageManager pm = context.getPackageManager();
		// Returns null when the file cannot be parsed as a package archive, and that case is
		// treated as damaged.
		PackageInfo packageInfo = pm.getPackageArchiveInfo(absolutePath, PackageManager.GET_ACTIVITIES);

		ApkInfo ai = new ApkInfo();
		if (packageInfo == null) {
			ai.isDamaged = true;
		} else {
			ai.isDamaged = false;

			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			// Pointing both source paths at the archive lets loadIcon and getApplicationLabel read
			// resources from the file, which is not installed.
			applicationInfo.sourceDir = absolutePath;
			applicationInfo.publicSourceDir = absolutePath;
			Drawable icon = null;
			try {
				icon = applicationInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				icon = context.getResources().getDrawable(R.mipmap.ic_launcher);
				EventTracker.getInstance(AntiVirusApplication.instance).logEvent("packNameoom", applicationInfo.packageName);

			}

			ai.icon = icon;
			ai.packageName = packageInfo.packageName;
			ai.versionName = packageInfo.versionName;
			ai.versionCode = packageInfo.versionCode;
			ai.appName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
		}

		// Every APK starts selected, which matches ApkJunkPage selecting all items at first.
		// file.length() gives 0 for a file that does not exist.
		ai.isSelected = true;
		ai.size = file.length();
		ai.apkPath = file.getAbsolutePath();
		return ai;
	}
}
