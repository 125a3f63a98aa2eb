/*
 * Stores each raw reply as a string in one preferences file, one entry per key. A read parses the
 * stored text again with ResponseParser on every call, so the parsed form is never kept.
 */
package com.taltezo.antivirus.master.booster.antivirus.cache;

import android.content.SharedPreferences;

import com.taltezo.antivirus.master.booster.antivirus.entity.VirusResponse;
import com.taltezo.antivirus.master.booster.antivirus.parser.ResponseParser;

/**
 * Raw report replies by scan key (an MD5 or any other key sent to the service).
 */
public class ResponseDao {

    private final SharedPreferences prefs;

    /**
     * Package-private: only VirusCache builds it, over its "virus_cache" file.
     */
    ResponseDao(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** The stored reply for this key, parsed, or null when none is stored. */
    public VirusResponse queryResponse(String key) {
        String raw = prefs.getString(key, null);
        return raw == null ? null : ResponseParser.parseVirusResponse(raw);
    }

    public void saveResponse(String key, String raw) {
        // apply() changes the in-memory value at once and writes to disk in the background; a
        // second save under the same key replaces the first.
        prefs.edit().putString(key, raw).apply();
    }
}
