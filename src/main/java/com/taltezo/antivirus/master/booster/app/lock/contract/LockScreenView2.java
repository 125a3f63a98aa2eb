package com.taltezo.antivirus.master.booster.app.lock.contract;

/**
 * A lock control that can also shuffle its keys and toggle tactile feedback.
 */
public interface LockScreenView2 extends LockControl {
    void setRandomKeyboard(boolean random);

    void setTactileFeedbackEnabled(boolean enabled);
}
