/*
 * Lets a setup step hand its confirmed password to the host activity.
 */
package com.taltezo.antivirus.master.booster.phone.lock.password;

public interface PasswordProvider extends PasswordHolder {
    String getPassword();
}
