// Stand-in for iGray's socket event (outside code that cannot be had), written from its callers: a named event carrying key/values.
package com.igray.io.socket;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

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

    public Object getObject(String key) {
        return values.get(key);
    }
}
