/*
 * Filters every insertion into the document, keeping only characters found in the allowed string
 * and cutting the result at the room left under the maximum length; removals pass through
 * unchanged.
 */
package com.zentelio.cr.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that takes only the given characters, up to a maximum length.
 * Other characters typed or pasted are dropped.
 */
public class TextFilter extends PlainDocument {
    private final String allowed;
    private final int maxLength;

    public TextFilter(String allowed) {
        this(allowed, Integer.MAX_VALUE);
    }

    public TextFilter(String allowed, int maxLength) {
        this.allowed = allowed;
        this.maxLength = maxLength;
    }

    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        if (str == null) {
            return;
        }
        StringBuilder buf = new StringBuilder();
        // For example, maxLength 5 with 3 characters present leaves room 2, so inserting "a1b2"
        // with digits allowed stores "12"; at room 0 nothing is inserted.
        int room = maxLength - getLength();
        for (int i = 0; i < str.length() && buf.length() < room; i++) {
            char c = str.charAt(i);
            if (allowed.indexOf(c) >= 0) {
                buf.append(c);
            }
        }
        if (buf.length() > 0) {
            super.insertString(offset, buf.toString(), attr);
        }
    }
}
