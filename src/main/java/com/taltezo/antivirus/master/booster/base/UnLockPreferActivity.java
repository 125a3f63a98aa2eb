/*
 * Base preference activity that adds nothing beyond calling the superclass onCreate.
 */
package com.taltezo.antivirus.master.booster.base;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class UnLockPreferActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
