// Stand-in for KL Group JClass's JCCalendar (outside code that cannot be had), written from its callers.
package com.klg.jclass.util.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A set of special dates, which a date chooser highlights. */
public class JCCalendar {

    /** A rule naming some days special. */
    public interface SpecialDate {
        boolean isSpecial(Calendar day);
    }

    /** Every such weekday: 0 = Sunday ... 6 = Saturday. */
    public static class DayOfWeek implements SpecialDate {
        private final int day;

        public DayOfWeek(int day) {
            this.day = day;
        }

        public boolean isSpecial(Calendar date) {
            return date.get(Calendar.DAY_OF_WEEK) == day + Calendar.SUNDAY;
        }
    }

    /** One day of one month of one year. */
    public static class DateMonthYear implements SpecialDate {
        private final int year;
        private final int month;
        private final int date;

        public DateMonthYear(Calendar cal) {
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            date = cal.get(Calendar.DAY_OF_MONTH);
        }

        public boolean isSpecial(Calendar day) {
            return day.get(Calendar.YEAR) == year && day.get(Calendar.MONTH) == month
                    && day.get(Calendar.DAY_OF_MONTH) == date;
        }
    }

    private final List<SpecialDate> specialDates = new ArrayList<>();

    public JCCalendar() {
    }

    public void addSpecialDate(SpecialDate specialDate) {
        specialDates.add(specialDate);
    }

    boolean isSpecial(Calendar day) {
        for (SpecialDate specialDate : specialDates) {
            if (specialDate.isSpecial(day)) {
                return true;
            }
        }
        return false;
    }
}
