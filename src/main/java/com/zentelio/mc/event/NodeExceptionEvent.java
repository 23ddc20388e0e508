package com.zentelio.mc.event;

import java.util.EventObject;

/**
 * Event telling listeners whether a node has an exception; hasException separates the raised case
 * from the cleared case.
 */
public class NodeExceptionEvent extends EventObject {

    /**
     * Package-private, so classes in this package can change it after construction.
     */
    boolean hasException;

    /**
     * Constructs a EventObject with a reference to the object that is the source of the event.
     *
     * @param source The object on which the EventObject initially occurred.
     * @param hasException true if an exception has occured.
     */
    public NodeExceptionEvent(Object source, boolean hasException) {
        super(source);
        this.hasException = hasException;
    }

    public boolean hasException() {
        return hasException;
    }
}
