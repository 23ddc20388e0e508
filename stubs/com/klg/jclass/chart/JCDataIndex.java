// Stand-in for KL Group JClass Chart's pick result (outside code that cannot be had), written from its callers.
package com.klg.jclass.chart;

/** A data point: a series and a point of it (for a pie: the slice and the pie). */
public class JCDataIndex {
    private final int seriesIndex;
    private final int point;

    JCDataIndex(int seriesIndex, int point) {
        this.seriesIndex = seriesIndex;
        this.point = point;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public int getPoint() {
        return point;
    }
}
