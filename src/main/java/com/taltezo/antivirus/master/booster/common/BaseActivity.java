package com.taltezo.antivirus.master.booster.common;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's feature screens.
 */
public class BaseActivity extends AppCompatActivity {
}
