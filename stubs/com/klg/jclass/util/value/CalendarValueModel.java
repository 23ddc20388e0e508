// Stand-in for KL Group JClass's CalendarValueModel (outside code that cannot be had), written from its callers.
package com.klg.jclass.util.value;

import java.util.Calendar;

/** Holds the Calendar value of a field; now until set. */
public class CalendarValueModel {

    private Calendar value = Calendar.getInstance();

    public CalendarValueModel() {
    }

    public Calendar getValue() {
        return value;
    }

    public void setValue(Calendar value) {
        this.value = value;
    }
}
