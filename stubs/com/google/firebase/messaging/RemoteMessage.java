// Stand-in for Firebase's push message (Firebase is not served): its data and its notification.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String notificationBody) {
        this.data = data;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    /** The data payload. */
    public Map<String, String> a() {
        return data;
    }

    /** The notification payload, or null. */
    public Notification b() {
        return notification;
    }

    /**
     * Holds only a body; Firebase's notification also carries title, icon and more.
     */
    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        /** The body text. */
        public String a() {
            return body;
        }
    }
}
