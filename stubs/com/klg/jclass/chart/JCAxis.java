// Stand-in for KL Group JClass Chart's JCAxis (outside code that cannot be had), written from its callers; drawn by JCChart as a JFreeChart DateAxis.
package com.klg.jclass.chart;

import java.util.Date;

/** The time x axis: a view's x value v is drawn at the view axis's timeBase + v * the chart area axis's timeUnit. */
public class JCAxis {
    /** Annotation method that labels the axis with times of day (HH:mm). */
    static final int TIME_LABELS = 2;

    private final JCChart chart;
    private long timeUnit = 1000;
    private Date timeBase = new Date();
    private int annotationMethod;

    JCAxis(JCChart chart) {
        this.chart = chart;
    }

    /** Milliseconds per x unit. */
    public void setTimeUnit(long timeUnit) {
        this.timeUnit = timeUnit;
        chart.refresh();
    }

    /** The time of x = 0. */
    public void setTimeBase(Date timeBase) {
        this.timeBase = timeBase;
        chart.refresh();
    }

    /** 2 labels the axis HH:mm; otherwise JFreeChart picks the date format. */
    public void setAnnotationMethod(int annotationMethod) {
        this.annotationMethod = annotationMethod;
        chart.refresh();
    }

    /** The time in milliseconds where x value v of the view with the given axis is drawn, from that view's time base. */
    double toMillis(JCAxis viewAxis, double v) {
        return viewAxis.timeBase.getTime() + v * timeUnit;
    }

    long getTimeUnit() {
        return timeUnit;
    }

    int getAnnotationMethod() {
        return annotationMethod;
    }
}
