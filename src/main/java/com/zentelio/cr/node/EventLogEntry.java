package com.zentelio.cr.node;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of a node or container event log.
 */
public class EventLogEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String actionString;
    private final Date eventDate;
    private final String name;
    private final String reasonString;

    /**
     * @param name the container or component the event is about
     */
    public EventLogEntry(String actionString, Date eventDate, String name, String reasonString) {
        this.actionString = actionString;
        this.eventDate = eventDate;
        this.name = name;
        this.reasonString = reasonString;
    }

    public String getActionString() {
        return actionString;
    }

    public Date getEventDate() {
        return eventDate;
    }

    /** The container or component. */
    public String getName() {
        return name;
    }

    public String getReasonString() {
        return reasonString;
    }
}
