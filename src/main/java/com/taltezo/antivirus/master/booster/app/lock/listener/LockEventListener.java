package com.taltezo.antivirus.master.booster.app.lock.listener;

/**
 * Receives the lock's events. LockScreenController extends it.
 */
public interface LockEventListener {
}
