package com.taltezo.antivirus.master.booster.phone.lock.listener;

/**
 * Receives a completed password input for validation.
 */
public interface PasswordValidateListener {

    /**
     * Called once per finished entry, passed as a string from the input view.
     */
    void validatePassword(String password);

}
