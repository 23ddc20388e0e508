package com.zentelio.cr.util.schedule;

import java.io.Serializable;

/**
 * When a job runs. Subclasses give the first run after a point in time.
 */
public abstract class JobSchedule implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The next run after now, in epoch ms. */
    public long getNextScheduledTime() {
        return getNextScheduledTime(System.currentTimeMillis());
    }

    /** The first run strictly after afterMillis, in epoch ms. */
    public abstract long getNextScheduledTime(long afterMillis);
}
