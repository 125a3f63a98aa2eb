package com.taltezo.antivirus.master.booster.phone.lock.fragment;

/**
 * Lets a wizard step tell its host that the step has finished.
 */
public interface WizardStepCallback {

    void onStepDone();
}
