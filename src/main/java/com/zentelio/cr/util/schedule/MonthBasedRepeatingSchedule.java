package com.zentelio.cr.util.schedule;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Runs at start and then every monthsToDelay months, always counted from start
 * (Jan 31, Feb 28/29, Mar 31, ...), at the same time of day.
 */
public class MonthBasedRepeatingSchedule extends JobSchedule {
    private static final long serialVersionUID = 1L;

    private final long start;
    private final int monthsToDelay;

    /** Monthly. */
    public MonthBasedRepeatingSchedule(Date start) {
        this(start, 1);
    }

    /**
     * @param monthsToDelay months between runs, at least 1 (12 is yearly)
     */
    public MonthBasedRepeatingSchedule(Date start, int monthsToDelay) {
        if (monthsToDelay < 1) {
            throw new IllegalArgumentException("The months between runs must be at least 1: " + monthsToDelay);
        }
        this.start = start.getTime();
        this.monthsToDelay = monthsToDelay;
    }

    public int getMonthsToDelay() {
        return monthsToDelay;
    }

    public long getNextScheduledTime(long afterMillis) {
        if (afterMillis < start) {
            return start;
        }
        Calendar from = new GregorianCalendar();
        from.setTimeInMillis(start);
        Calendar after = new GregorianCalendar();
        after.setTimeInMillis(afterMillis);
        int months = (after.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                + after.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        // run k lies at least a month before afterMillis, so no later run is skipped
        int k = Math.max(0, months / monthsToDelay - 2);
        long run = runTime(k);
        while (run <= afterMillis) {
            run = runTime(++k);
        }
        return run;
    }

    /** Run k: start plus k times the months, counted from start. */
    private long runTime(int k) {
        Calendar run = new GregorianCalendar();
        run.setTimeInMillis(start);
        run.add(Calendar.MONTH, k * monthsToDelay);
        return run.getTimeInMillis();
    }
}
