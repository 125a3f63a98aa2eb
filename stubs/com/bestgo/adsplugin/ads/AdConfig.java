// Stand-in for the ad SDK's configuration (the SDK is not served): only the launch wait is read.
package com.bestgo.adsplugin.ads;

public class AdConfig {
    public LaunchConfig launchConfig = new LaunchConfig();

    public static class LaunchConfig {
        /** How long the splash screen waits for a launch ad. */
        public long maxWaitMillis = 3000;
    }
}
