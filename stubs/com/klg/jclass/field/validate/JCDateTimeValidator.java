// Stand-in for KL Group JClass's JCDateTimeValidator (outside code that cannot be had), written from its callers;
// a Swing DateFormatter for the spin field's text.
package com.klg.jclass.field.validate;

import java.text.AttributedCharacterIterator;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.text.DateFormatter;

/**
 * Formats and parses a field's date or time with one pattern. Parsed text changes only the parts of the date the
 * pattern shows: a date field keeps its time of day, a time field its day.
 */
public class JCDateTimeValidator extends DateFormatter {

    JCDateTimeValidator(String pattern) {
        super(new SimpleDateFormat(pattern));
    }

    /** Masked input: typing overwrites the text and only edits that still parse are let in. */
    public void setMaskInput(boolean mask) {
        setOverwriteMode(mask);
        setAllowsInvalid(!mask);
    }

    public Object stringToValue(String text) throws ParseException {
        Object parsed = super.stringToValue(text);
        Object current = getFormattedTextField() == null ? null : getFormattedTextField().getValue();
        if (!(parsed instanceof Date) || !(current instanceof Date)) {
            return parsed;
        }
        Calendar from = Calendar.getInstance();
        from.setTime((Date)parsed);
        Calendar merged = Calendar.getInstance();
        merged.setTime((Date)current);
        AttributedCharacterIterator shown = getFormat().formatToCharacterIterator(parsed);
        for (Object key : shown.getAllAttributeKeys()) {
            int field = key == DateFormat.Field.HOUR1 ? Calendar.HOUR : ((DateFormat.Field)key).getCalendarField();
            if (field != -1) {
                merged.set(field, from.get(field));
            }
        }
        return merged.getTime();
    }
}
