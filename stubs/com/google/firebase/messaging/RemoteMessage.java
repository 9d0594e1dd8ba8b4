/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage of the Firebase Cloud Messaging SDK,
 * written for this project (the served SDK needs androidx resources that this build cannot link).
 * A message is a bundle; its string entries are the data payload.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Every string entry counts here; the SDK drops reserved keys such as from.
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
