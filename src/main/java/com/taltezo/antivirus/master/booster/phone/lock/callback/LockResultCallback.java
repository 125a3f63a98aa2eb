/*
 * Callback interface whose single method hands a PasswordHolder result to whoever implements it.
 */
package com.taltezo.antivirus.master.booster.phone.lock.callback;

import com.taltezo.antivirus.master.booster.phone.lock.password.PasswordHolder;

public interface LockResultCallback
{
  void onResult(PasswordHolder passwordHolder);
}
