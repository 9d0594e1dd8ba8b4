/*
 * Wraps a push message's key/value pairs; the map is stored as given, not copied, and getData
 * returns that same map.
 */
package com.valvafen.orcatv.bus.events;

import java.util.Map;

/**
 * Posted on the bus with the data of a push message.
 */
public class NotificationEvent {
    public final Map<String, String> data;

    public NotificationEvent(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
