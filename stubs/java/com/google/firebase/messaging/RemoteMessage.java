package com.google.firebase.messaging;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage, built from the extras of a messaging
 * intent: "gcm.notification.body" is the notification body, every other key not starting with
 * "gcm." or "google." is a data entry. getData().toString() is JSON (a value holding a JSON
 * object or array stays nested), as the app parses it.
 */
public class RemoteMessage {
    private final Map<String, String> data = new LinkedHashMap<String, String>() {
        @Override
        public String toString() {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> e : entrySet()) {
                String value = e.getValue();
                try {
                    if (value != null && value.startsWith("{")) {
                        json.put(e.getKey(), new JSONObject(value));
                    } else if (value != null && value.startsWith("[")) {
                        json.put(e.getKey(), new JSONArray(value));
                    } else {
                        json.put(e.getKey(), value);
                    }
                } catch (JSONException ex) {
                    try {
                        json.put(e.getKey(), value);
                    } catch (JSONException ignored) {
                    }
                }
            }
            return json.toString();
        }
    };
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                data.put(key, (String) value);
            }
        }
        String body = extras.getString("gcm.notification.body");
        notification = body == null ? null : new Notification(body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
