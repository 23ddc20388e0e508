/*
 * Checks the next-time rules of HourBasedRepeatingSchedule and MonthBasedRepeatingSchedule
 * directly, with no GUI. Each check calls getNextScheduledTime with a given time on a schedule
 * built from a fixed local date.
 */
package com.zentelio.mc.messaging;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import com.zentelio.cr.util.schedule.HourBasedRepeatingSchedule;
import com.zentelio.cr.util.schedule.JobSchedule;
import com.zentelio.cr.util.schedule.MonthBasedRepeatingSchedule;

/** The next-time rules of the two repeating schedules the wizard builds. */
public class ScheduleRulesTest {

    static long at(int year, int month, int day, int hour) {
        // The month is 1-based here and shifted to GregorianCalendar's 0-based month, so at(2024,
        // 3, 10, 9) is 10 March 2024 at 09:00 local time.
        return new GregorianCalendar(year, month - 1, day, hour, 0).getTimeInMillis();
    }

    @Test
    public void hourBasedRunsAtTheStartThenEveryPeriodStrictlyAfterTheTimeGiven() {
        long start = at(2024, 3, 10, 9);
        JobSchedule weekly = new HourBasedRepeatingSchedule(new Date(start), 168);
        long week = 168 * 3600000L;
        // A time before the start gives the start itself. A time equal to the start gives one week
        // later, and one millisecond past start plus two weeks gives start plus three weeks.
        assertEquals(start, weekly.getNextScheduledTime(at(2023, 12, 1, 0)));
        assertEquals(start + week, weekly.getNextScheduledTime(start));
        assertEquals(start + 3 * week, weekly.getNextScheduledTime(start + 2 * week + 1));
    }

    @Test
    public void monthBasedCountsFromTheStartAcrossMonthEnds() {
        long start = at(2023, 1, 31, 10);
        JobSchedule monthly = new MonthBasedRepeatingSchedule(new Date(start));
        assertEquals(start, monthly.getNextScheduledTime(start - 1));
        // Months count from start day 31 and clamp to each month's last day: 28 Feb in 2023, 29
        // Feb in 2024, and back to 31 in March.
        assertEquals(at(2023, 2, 28, 10), monthly.getNextScheduledTime(start));
        assertEquals(at(2023, 3, 31, 10), monthly.getNextScheduledTime(at(2023, 2, 28, 10)));
        assertEquals(at(2024, 2, 29, 10), monthly.getNextScheduledTime(at(2024, 2, 1, 0)));
        assertEquals(at(2033, 1, 31, 10), monthly.getNextScheduledTime(at(2033, 1, 30, 0)));

        JobSchedule yearly = new MonthBasedRepeatingSchedule(new Date(at(2024, 2, 29, 8)), 12);
        // A 12-month period from 29 Feb 2024 lands on 28 Feb in 2025 and on 29 Feb again in leap
        // year 2028.
        assertEquals(at(2025, 2, 28, 8), yearly.getNextScheduledTime(at(2024, 2, 29, 8)));
        assertEquals(at(2028, 2, 29, 8), yearly.getNextScheduledTime(at(2027, 3, 1, 0)));
    }
}
