package com.taltezo.antivirus.master.booster.app.lock.core;

/**
 * Told by DetectorService's monitor thread which app is in front; decides when to lock it.
 */
public interface LockMonitor {

    /** Called on every poll with the app in front. */
    void onForegroundChanged(String packageName, String activityName);

    /** Locks every unlocked app again at once. */
    void relock();

    /** Forgets all state; the monitor is not used afterwards. */
    void reset();
}
