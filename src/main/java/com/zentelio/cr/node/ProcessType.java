package com.zentelio.cr.node;

import java.io.Serializable;

/**
 * The kind of a process: 0 naming service, 1 node monitor, 2 and 3 the two client kinds.
 */
public class ProcessType implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int number;
    private final String name;

    public ProcessType(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    /** The name shown to the user. */
    public String toString() {
        return name;
    }
}
