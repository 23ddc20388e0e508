// Stand-in for KL Group JClass Chart's JCPickEvent (outside code that cannot be had), written from its callers.
package com.klg.jclass.chart;

import java.util.EventObject;

/** A click on a chart. */
public class JCPickEvent extends EventObject {
    private final JCDataIndex pickResult;

    JCPickEvent(Object source, JCDataIndex pickResult) {
        super(source);
        this.pickResult = pickResult;
    }

    /** The pie slice clicked, or null if the click hit none. */
    public JCDataIndex getPickResult() {
        return pickResult;
    }
}
