package com.taltezo.antivirus.master.booster.app.lock.contract;

import com.taltezo.antivirus.master.booster.phone.lock.listener.PasswordValidateListener;

/**
 * Base lock contract: react to an entry being accepted or rejected, and report entries to one
 * listener.
 */
public interface LockControl {
    void onPasswordAccepted();

    void onPasswordRejected();

    void setOnValidatePasswordListener(PasswordValidateListener l);
}
