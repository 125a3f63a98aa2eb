/*
 * Sends usage events to logcat at info level under one tag, however the caller words them. Every
 * static and instance form ends in log(category, action). The three-argument forms first fold the
 * label into the action text, so logEvent("clean", "start", "home") logs "clean / start / home".
 * The instance forms keep no state of their own, and getInstance exists only to hand callers one
 * shared object.
 */
package com.taltezo.antivirus.master.booster.utils;

import android.content.Context;
import android.util.Log;

/**
 * Writes the app's usage events to the Android log, in each of the forms its callers use.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static EventTracker instance;

    /**
     * Lazily creates the single instance. The method is synchronized so that two threads calling
     * it at once still get the same object.
     */
    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public static void log(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }

    public static void track(String category, String action) {
        log(category, action);
    }

    /**
     * Logs the category on its own, without the " / " separator.
     */
    public static void trackEvent(String category) {
        Log.i(TAG, category);
    }

    public static void logScreen(String screen) {
        log("screen", screen);
    }

    public void logEvent(String category, String action) {
        log(category, action);
    }

    public void logEvent(String category, String action, String label) {
        // The label joins the action with the same separator, so the whole line reads category /
        // action / label.
        log(category, action + " / " + label);
    }

    public void trackEvent(String category, String action) {
        log(category, action);
    }

    public void trackEvent(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public void trackAction(String category, String action) {
        log(category, action);
    }

    public void logAction(String category, String action) {
        log(category, action);
    }

    public void onEvent(String category, String action) {
        log(category, action);
    }

    public void sendEvent(String category, String action) {
        log(category, action);
    }

    public void sendEvent(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public void logLabeledEvent(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public void logEventWithLabel(String category, String action, String label) {
        logEvent(category, action, label);
    }
}
