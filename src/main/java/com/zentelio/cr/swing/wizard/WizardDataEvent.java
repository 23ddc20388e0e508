package com.zentelio.cr.swing.wizard;

import java.util.EventObject;

/**
 * Sent by a wizard step either to put a value in the wizard's data (step 0, a key
 * and a value; a null value removes the key) or to jump to another step (its step number).
 */
public class WizardDataEvent extends EventObject {
    private final int step;
    private final String key;
    private final Object value;

    /** Asks the wizard to show the step whose getStep() is step. */
    public WizardDataEvent(Object source, int step) {
        this(source, step, null, null);
    }

    /** With step 0: puts key and value in the wizard's data. */
    public WizardDataEvent(Object source, int step, String key, Object value) {
        super(source);
        this.step = step;
        this.key = key;
        this.value = value;
    }

    public int getStep() {
        return step;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
