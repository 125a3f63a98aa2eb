// Stand-in for the ad SDK's manager (the SDK is not served). It never has an ad loaded.
package com.bestgo.adsplugin.ads;

import android.content.Context;

public class AdManager {
    private static AdManager instance;
    private final AdConfig config = new AdConfig();

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public AdConfig getConfig() {
        return config;
    }

    public boolean isAdLoaded(int slot) {
        return false;
    }

    public boolean isLoaded(int slot) {
        return false;
    }

    public void preloadAds() {
    }

    public void preload(int slot) {
    }

    public void loadAd(int slot) {
    }

    public void requestAd(int slot) {
    }
}
