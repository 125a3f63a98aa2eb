/*
 * Opens the private "virus_cache" preferences file and wraps it in a ResponseDao; callers reach
 * cached replies through getInstance(context).getResponseDao().
 */
package com.taltezo.antivirus.master.booster.antivirus.cache;

import android.content.Context;

/**
 * The device's store of the reputation service's replies, kept in the app's preferences.
 */
public class VirusCache {

    private final ResponseDao responseDao;

    private VirusCache(Context context) {
        responseDao = new ResponseDao(context.getSharedPreferences("virus_cache", Context.MODE_PRIVATE));
    }

    /** Cheap to call each time: Android keeps one preferences object per file. */
    public static VirusCache getInstance(Context context) {
        // Each call builds a new cache and DAO, which hold only the preferences object, so callers
        // need not keep them.
        return new VirusCache(context.getApplicationContext());
    }

    public ResponseDao getResponseDao() {
        return responseDao;
    }
}
