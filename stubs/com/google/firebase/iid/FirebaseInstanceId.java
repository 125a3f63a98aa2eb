// Stand-in for Firebase's instance id (Firebase is not served): hands out this install's token,
// made once per process since no Firebase server can issue one here.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    /**
     * Random per process; Firebase's real token survives restarts.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId a() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The token. */
    public String d() {
        return token;
    }
}
