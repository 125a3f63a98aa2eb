/*
 * Extends the base lock contract with switches for tactile feedback and stealth mode.
 */
package com.taltezo.antivirus.master.booster.app.lock.contract;

public interface StealthLockView extends LockControl {
    void setTactileFeedbackEnabled(boolean enabled);

    void setInStealthMode(boolean inStealthMode);
}
