/*
 * Turns JSON text into response objects with Gson. Both methods return null instead of throwing
 * when parsing fails, so callers must check for null.
 */
package com.taltezo.antivirus.master.booster.antivirus.parser;

import com.taltezo.antivirus.master.booster.antivirus.entity.PostFileResponse;
import com.taltezo.antivirus.master.booster.antivirus.entity.Scans;
import com.taltezo.antivirus.master.booster.antivirus.entity.VirusResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class ResponseParser {


    public static VirusResponse parseVirusResponse(String json) {
        VirusResponse response;
        Gson gson = new Gson();
        try {
            response = gson.fromJson(json, VirusResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Only JsonSyntaxException is caught here, and malformed JSON yields null.
            return null;
        }
        // Gson returns null for null or empty input, and that case is passed on as null too.
        if (response == null) {
            return null;
        }
        HashMap<String, Scans> scans = response.getScans();
        if (scans != null) {
            // Prints each scan entry to standard output. The response itself is returned
            // unchanged.
            for (String key : scans.keySet()) {
                System.out.println("key:" + key);
                System.out.println(scans.get(key).toString());
            }
        }
        return response;
    }

    public static PostFileResponse parsePostFileResponse(String json) {
        PostFileResponse response;
        Gson gson = new Gson();
        try {
            response = gson.fromJson(json, PostFileResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;

    }

}
