/*
 * Sets up process-wide static state in onCreate: the instance, the application context under two
 * names, and a debug flag. It then starts the app's services and registers a callback that counts
 * started activities. These statics stay null or false until onCreate has run, so code reading
 * them must run after the Application is created. isAppRunning follows the counter, which rises in
 * onActivityStarted and falls in onActivityStopped.
 */
package com.taltezo.antivirus.master.booster.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.taltezo.antivirus.master.booster.utils.ServiceStarter;

import com.taltezo.antivirus.master.booster.utils.EventTracker;

/**
 * The application: keeps its context where the rest of the app reads it.
 */
public class AntiVirusApplication extends Application {
    public static Context context;
    public static AntiVirusApplication instance;
    public static Context appContext;
    public static boolean isDebugBuild;
    /**
     * True while one of the app's activities is started.
     */
    public static boolean isAppRunning;
    /**
     * Touched only from the lifecycle callbacks, which the system delivers on the main thread.
     */
    private int startedActivities;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        context = appContext;
        // Read from the installed package's debuggable flag, so it follows how the build was
        // packaged.
        isDebugBuild = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        com.facebook.i.a(appContext);
        ServiceStarter.startAll(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                isAppRunning = ++startedActivities > 0;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When one screen replaces another, the new one starts before the old one stops,
                // so the count goes 1, 2, 1 and never passes through zero. Only stopping the app's
                // last started screen brings it to 0.
                isAppRunning = --startedActivities > 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Back was pressed on the app lock: the locked app was left without its password.
     */
    public void onLockBackPressed() {
        EventTracker.getInstance(this).logEvent("app lock", "back");
    }
}
