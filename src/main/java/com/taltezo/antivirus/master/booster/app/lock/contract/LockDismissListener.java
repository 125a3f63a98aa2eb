/*
 * Declares one callback, dismissLock, for receivers told to close a lock.
 */
package com.taltezo.antivirus.master.booster.app.lock.contract;

public interface LockDismissListener {
    void dismissLock();
}
