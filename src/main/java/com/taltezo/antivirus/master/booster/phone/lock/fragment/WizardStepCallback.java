package com.taltezo.antivirus.master.booster.phone.lock.fragment;

/**
 * Lets the lock screen tell the keypad shown that the password entered was wrong.
 */
public interface WizardStepCallback {

    void onWrongPassword();
}
