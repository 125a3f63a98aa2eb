/*
 * Notified when the user begins drawing a pattern or typing a PIN.
 */
package com.taltezo.antivirus.master.booster.phone.lock.listener;

public interface TouchStartListener {
    void onTouchStart();
}
