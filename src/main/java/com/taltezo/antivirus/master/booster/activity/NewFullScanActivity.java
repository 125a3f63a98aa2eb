package com.taltezo.antivirus.master.booster.activity;

import com.taltezo.antivirus.master.booster.antivirus.activity.MD5Activity;

/**
 * The full scan offered on the results page: MD5Activity's scan of all installed apps, run again.
 */
public class NewFullScanActivity extends MD5Activity {
}
