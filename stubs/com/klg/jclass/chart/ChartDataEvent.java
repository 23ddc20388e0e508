// Stand-in for KL Group JClass Chart's ChartDataEvent (outside code that cannot be had), written from its callers.
package com.klg.jclass.chart;

import java.util.EventObject;

/** A change in a model's data (type 12 = data replaced, 0 = view switched); a view reloads on any event. */
public class ChartDataEvent extends EventObject {
    private final int type;
    private final int series;
    private final int point;

    public ChartDataEvent(Object source, int type, int series, int point) {
        super(source);
        this.type = type;
        this.series = series;
        this.point = point;
    }

    public String toString() {
        return getClass().getName() + "[type=" + type + ", series=" + series + ", point=" + point + "]";
    }
}
