package com.taltezo.antivirus.master.booster.app.lock.contract;

/**
 * A lock control that can also be switched on or off and can toggle tactile feedback.
 */
public interface LockScreenView2 extends LockControl {
    void setLockEnabled(boolean enabled);

    void setTactileFeedbackEnabled(boolean enabled);
}
