/*
 * Adds a setter for a startup fragment callback to lock event handling inherited from
 * LockEventListener.
 */
package com.taltezo.antivirus.master.booster.app.lock.contract;

import com.taltezo.antivirus.master.booster.app.lock.listener.LockEventListener;
import com.taltezo.antivirus.master.booster.app.lock.fragment.startup.StartupFragmentCallback;

public interface LockScreenController extends LockEventListener {
    void setStartupCallback(StartupFragmentCallback l);
}
