// Stand-in for KL Group JClass Chart's JCPieChartFormat (outside code that cannot be had), written from its callers; drawn by JCChart through JFreeChart's MultiplePiePlot.
package com.klg.jclass.chart;

import java.awt.Point;

/** How a pie view draws: the threshold under which slices merge into "Other", and the exploded slices. */
public class JCPieChartFormat {
    /** Threshold method: the threshold value is a percentage of the pie. */
    static final int PERCENT = 1;

    private final JCChart chart;
    private int thresholdMethod;
    private double thresholdValue;
    private Point[] explodeList = new Point[0];

    JCPieChartFormat(JCChart chart) {
        this.chart = chart;
    }

    /** 1 = the threshold value is a percentage; no other method merges slices. */
    public void setThresholdMethod(int thresholdMethod) {
        this.thresholdMethod = thresholdMethod;
        chart.refresh();
    }

    /** Slices smaller than this (0-100 %) are drawn merged into one "Other" slice. */
    public void setThresholdValue(double thresholdValue) {
        this.thresholdValue = thresholdValue;
        chart.refresh();
    }

    /** The slices drawn pulled out of their pie: x = pie (point), y = slice (series). */
    public void setExplodeList(Point[] explodeList) {
        this.explodeList = explodeList == null ? new Point[0] : explodeList.clone();
        chart.refresh();
    }

    /** The fraction of a pie under which slices merge into "Other". */
    double getLimit() {
        return thresholdMethod == PERCENT ? thresholdValue / 100 : 0;
    }

    boolean isExploded(int pie, int slice) {
        for (Point p : explodeList) {
            if (p.x == pie && p.y == slice) {
                return true;
            }
        }
        return false;
    }

    boolean hasExploded(int pie) {
        for (Point p : explodeList) {
            if (p.x == pie) {
                return true;
            }
        }
        return false;
    }
}
