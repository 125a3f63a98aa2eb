package com.taltezo.antivirus.master.booster.app.lock.contract;

import com.taltezo.antivirus.master.booster.phone.lock.listener.PasswordValidateListener;

/**
 * Base lock contract: show, hide, and report password validation to one listener.
 */
public interface LockControl {
    void showLock();

    void hideLock();

    void setOnValidatePasswordListener(PasswordValidateListener l);
}
