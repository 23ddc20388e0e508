package com.zentelio.cr.multicast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A named event sent over a socket, carrying key/values (the client-manage handshake).
 */
public class SocketEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String eventName;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public SocketEvent(String name) {
        eventName = name;
    }

    public String getEventName() {
        return eventName;
    }

    public void addKeyValue(String key, Object value) {
        values.put(key, value);
    }

    /** The value stored under the key, or null. */
    public Object getObject(String key) {
        return values.get(key);
    }
}
