/*
 * Gives run times on a fixed grid of whole hours from start, using only arithmetic on epoch
 * milliseconds.
 */
package com.zentelio.cr.util.schedule;

import java.util.Date;

/**
 * Runs at start and then every hoursToDelay hours.
 */
public class HourBasedRepeatingSchedule extends JobSchedule {
    private static final long serialVersionUID = 1L;

    private final long start;
    private final int hoursToDelay;

    /**
     * @param hoursToDelay hours between runs, at least 1
     */
    public HourBasedRepeatingSchedule(Date start, int hoursToDelay) {
        if (hoursToDelay < 1) {
            throw new IllegalArgumentException("The hours between runs must be at least 1: " + hoursToDelay);
        }
        this.start = start.getTime();
        this.hoursToDelay = hoursToDelay;
    }

    public int getHoursToDelay() {
        return hoursToDelay;
    }

    public long getNextScheduledTime(long afterMillis) {
        if (afterMillis < start) {
            return start;
        }
        long period = hoursToDelay * 3600000L;
        // Integer division finds the last grid point at or before afterMillis, and +1 steps past
        // it, so the result is strictly later; e.g. start 0 and 2 hours (7,200,000 ms) with
        // afterMillis 7,200,000 gives 14,400,000.
        return start + ((afterMillis - start) / period + 1) * period;
    }
}
