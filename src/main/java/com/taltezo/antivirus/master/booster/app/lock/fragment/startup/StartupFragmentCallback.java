package com.taltezo.antivirus.master.booster.app.lock.fragment.startup;

/**
 * The callback a startup fragment reports to; LockScreenController accepts one.
 */
public interface StartupFragmentCallback {
}
