/*
 * Opens another app by package name: it launches the app when it is installed, otherwise it opens
 * the store listing through the Play Store app or, without that app, through a web URL. Both store
 * links carry the same percent-encoded referrer, built from BoosterConfig.referrerTag. Small
 * helpers check installation, map an index to a package name and set a view's visibility from a
 * stored flag.
 */
package com.taltezo.antivirus.master.booster.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.taltezo.antivirus.master.booster.BoosterConfig;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.utils.ConfigPrefs;

public class AppLauncher {

    public static void openApp(String packageName) {
        if (isInstalled(AntiVirusApplication.context, packageName)) {
            PackageManager pm = AntiVirusApplication.context.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            AntiVirusApplication.context.startActivity(launchIntent);
        } else {
            if (isInstalled(AntiVirusApplication.context, "com.android.vending")) {
                String referrerPrefix = "&referrer=";
                // Every one of the four encoded parameters carries the same tag; with the default
                // "antivirus4", utm_source, utm_medium, utm_campaign and gclid all equal
                // antivirus4.
                String appendInfo = "http%3A%2F%2Fa.com%3Futm_source%3D" + BoosterConfig.referrerTag + "%26utm_medium%3D" + BoosterConfig.referrerTag + "%26utm_campaign%3D" + BoosterConfig.referrerTag + "%26gclid%3D" + BoosterConfig.referrerTag + "";
                String cmd = "market://details?id=" + packageName + referrerPrefix + appendInfo;
                Intent storeIntent = new Intent();
                storeIntent.setPackage("com.android.vending");
                storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                storeIntent.setData(Uri.parse(cmd));
                storeIntent.setAction(Intent.ACTION_VIEW);
                try {
                    AntiVirusApplication.context.startActivity(storeIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Used only when the store app is absent: the same listing opens through an http
                // URL that any browser can handle.
                openStorePage(AntiVirusApplication.context, packageName, AntiVirusApplication.context.getString(R.string.app_name));
            }

        }
    }

    /**
     * Returns false for a null name, and also when the lookup throws NameNotFoundException,
     * because packageInfo then stays null. Flags 0 ask for no extra package details.
     */
    public static boolean isInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        if (packageName == null) {
            return false;
        }
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else
            return true;
    }

    /**
     * Sets no target package, so the system picks any app that handles the URL. Nothing catches
     * ActivityNotFoundException here, so it reaches the caller.
     */
    public static void openStorePage(Context context, String pkg, String utmSource) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String referrerPrefix = "&referrer=";
        String appendInfo = "http%3A%2F%2Fa.com%3Futm_source%3D" + BoosterConfig.referrerTag + "%26utm_medium%3D" + BoosterConfig.referrerTag + "%26utm_campaign%3D" + BoosterConfig.referrerTag + "%26gclid%3D" + BoosterConfig.referrerTag + "";
        String cmd = "http://play.google.com/store/apps/details?id=" + pkg + referrerPrefix + appendInfo;
        intent.setData(Uri.parse(cmd));
        context.startActivity(intent);
    }

    /**
     * Indexes 1 to 3 each map to a fixed package; every other index, including 0 and negatives,
     * gets the same package as index 2.
     */
    public static String getPackageForIndex(int index) {
        if (index == 1) {
            return "com.security.antivirus.protection.power.remover";
        }
        if (index == 2) {
            return "com.tools.dbattery";
        }
        if (index == 3) {
            return "com.tools.dclean";
        }
        return "com.tools.dbattery";
    }

    /**
     * The preference key is the package name itself, and a missing key reads as false, which hides
     * the view.
     */
    public static void setVisibleIfEnabled(View v, String packageName) {
        boolean isShow = ConfigPrefs.getBoolean(packageName, false);
        if (isShow) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

}
