package com.taltezo.antivirus.master.booster.app.lock.activity;

/**
 * Names the app list's refresh: AppLockFragment reloads its list after the local broadcast
 * "AppListActivity.need_refresh".
 */
public final class AppListActivity {
}
