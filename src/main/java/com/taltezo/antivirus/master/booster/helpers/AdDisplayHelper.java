/*
 * Static wrappers that display ads through the a_2 plugin. Banners get a fallback event tag, a
 * short horizontal shake of their container, and, only while BoosterConfig.adsEnabled is true,
 * placement in the container plus an impression event. Full-screen ads are gated by the same flag,
 * and showAdView replaces a container's contents with the view the plugin returns.
 */
package com.taltezo.antivirus.master.booster.helpers;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bestgo.adsplugin.ads.a_2;
import com.taltezo.antivirus.master.booster.BoosterConfig;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.facebook.i;

public class AdDisplayHelper {

    public static void showBanner(FrameLayout newBannerAdContainer, int id) {
        showBannerWithTag(newBannerAdContainer, AntiVirusApplication.context.getClass().getSimpleName(), id);
    }

    /**
     * An empty or null tag falls back to the simple class name of the application context, the
     * same value showBanner always passes.
     */
    public static void showBannerWithTag(FrameLayout newBannerAdContainer, String tag, int id) {
        if (TextUtils.isEmpty(tag)) {
            tag = AntiVirusApplication.context.getClass().getSimpleName();
        }
        if (!a_2.a(AntiVirusApplication.context).b(id)) {
            a_2.a(AntiVirusApplication.context).e(id);
        }
        // Shakes the container sideways with shrinking swings (20, 10, 5 pixels) over 1000 ms,
        // ending back at offset 0. This runs even when ads are disabled.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(newBannerAdContainer, "translationX", -20, 20, -10, 10, -5, 5, 0);
        translationX.setDuration(1000);
        translationX.start();
        if (BoosterConfig.adsEnabled) {
            FrameLayout.LayoutParams boxLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            a_2.a(AntiVirusApplication.context).a(id, newBannerAdContainer, boxLayoutParams);
            EventTracker.getInstance(AntiVirusApplication.context).logEvent("广告展示", tag);
        }
    }

    /**
     * Logs whether c(id) reported ready under the caller's tag and calls f(id) only when it did
     * not; d(id) is then called in both cases.
     */
    public static void showFullScreenAd(String tag, int id) {
        if (BoosterConfig.adsEnabled) {
            if (!a_2.a(i.f()).c(id)) {
                EventTracker.getInstance(AntiVirusApplication.context).logEvent("全屏广告没准备好", tag);
                a_2.a(AntiVirusApplication.context).f(id);
            } else {
                EventTracker.getInstance(AntiVirusApplication.context).logEvent("全屏广告准备好", tag);
            }
            a_2.a(i.f()).d(id);
        }
    }

    /**
     * Records the screen name, then clears the container so that only the view returned by p()
     * remains in it.
     */
    public static void showAdView(String name, FrameLayout newBannerAdContainer) {
        EventTracker.logScreen(name);
        a_2.a(i.f()).t();
        View adView = a_2.a(i.f()).p();
        newBannerAdContainer.removeAllViews();
        newBannerAdContainer.addView(adView);
    }
}
