package com.taltezo.antivirus.master.booster.addsmallfunctioncx.service;

import android.util.Log;

import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives token refresh callbacks and forwards each new value to analytics.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called when the InstanceID token is refreshed.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.a().d();
        // The log line omits the token itself. Only EventTracker receives it, as a user_id event.
        Log.d(TAG, "Refreshed token received");

        sendTokenToServer(refreshedToken);
    }

    /**
     * Records the token as a "user_id" event.
     *
     * @param token The new token.
     */
    private void sendTokenToServer(String token) {
        EventTracker.getInstance(this).logEvent("user_id", token);
    }
}
