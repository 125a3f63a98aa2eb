package com.taltezo.antivirus.master.booster.phone.lock.password;

/**
 * Marker interface for classes that hold a password.
 */
public interface PasswordHolder {
}
