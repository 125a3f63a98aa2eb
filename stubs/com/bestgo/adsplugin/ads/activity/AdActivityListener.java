// Stand-in for the ad SDK's activity listener (the SDK is not served). An activity says here
// whether the SDK may put an ad over it.
package com.bestgo.adsplugin.ads.activity;

public interface AdActivityListener {
    boolean isInterceptEnabled();
}
