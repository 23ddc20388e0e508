// Stand-in for KL Group JClass's JCDateTimeValidator (outside code that cannot be had), written from its callers;
// a Swing DateFormatter for the spin field's text.
package com.klg.jclass.field.validate;

import java.text.AttributedCharacterIterator;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DateFormatter;
import javax.swing.text.DocumentFilter;

/**
 * Formats and parses a field's date or time with one pattern, strictly: text that is not a whole valid date is
 * not taken (the field goes back to its value). Parsed text changes only the parts of the date the pattern shows:
 * a date field keeps its time of day, a time field its day.
 */
public class JCDateTimeValidator extends DateFormatter {

    private boolean maskInput;

    JCDateTimeValidator(String pattern) {
        super(new SimpleDateFormat(pattern));
        ((DateFormat)getFormat()).setLenient(false);
    }

    /** Masked input: a digit or letter typed onto a digit or letter replaces it; separators stay in place. */
    public void setMaskInput(boolean mask) {
        maskInput = mask;
    }

    public Object stringToValue(String text) throws ParseException {
        ParsePosition pos = new ParsePosition(0);
        if (getFormat().parseObject(text, pos) == null || pos.getIndex() != text.length()) {
            throw new ParseException(text, pos.getIndex());
        }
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

    protected DocumentFilter getDocumentFilter() {
        DocumentFilter plain = super.getDocumentFilter();
        return new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs)
                    throws BadLocationException {
                plain.insertString(fb, offset, text, attrs);
            }

            public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
                plain.remove(fb, offset, length);
            }

            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                    throws BadLocationException {
                if (maskInput && length == 0 && text != null && text.length() == 1
                        && offset < fb.getDocument().getLength()
                        && Character.isLetterOrDigit(text.charAt(0))
                        && Character.isLetterOrDigit(fb.getDocument().getText(offset, 1).charAt(0))) {
                    length = 1;
                }
                plain.replace(fb, offset, length, text, attrs);
            }
        };
    }
}
