// Stand-in for Firebase Cloud Messaging's RemoteMessage: no push server here; a test builds the message as the
// push server would hand it (sender, data payload, optional notification part).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public final String from;
    public final Map<String, String> data;
    public final Notification notification;

    /**
     * A data-only message.
     */
    public RemoteMessage(String from, Map<String, String> data) {
        this(from, data, null);
    }

    /**
     * A message with a data payload (may be null: none) and a notification part (may be null: none).
     */
    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<String, String>(data));
        this.notification = notification;
    }

    /**
     * The sender.
     */
    public String getFrom() {
        return from;
    }

    /**
     * The notification part, null for a data-only message.
     */
    public Notification getNotification() {
        return notification;
    }

    /**
     * The data payload, empty when there is none.
     */
    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {

        public final String title;
        public final String body;
        public final String sound;
        public final String icon;

        public Notification(String title, String body, String sound, String icon) {
            this.title = title;
            this.body = body;
            this.sound = sound;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getSound() {
            return sound;
        }

        public String getIcon() {
            return icon;
        }
    }
}
