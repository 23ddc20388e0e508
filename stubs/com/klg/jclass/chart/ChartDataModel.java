// Stand-in for KL Group JClass Chart's ChartDataModel (outside code that cannot be had), written from its callers.
package com.klg.jclass.chart;

/** The data behind a chart view: series of x and y values. */
public interface ChartDataModel {

    /** The x values of a series; null means the series has no data. */
    double[] getXSeries(int series);

    double[] getYSeries(int series);

    int getNumSeries();
}
