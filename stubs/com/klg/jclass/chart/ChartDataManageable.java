// Stand-in for KL Group JClass Chart's ChartDataManageable (outside code that cannot be had), written from its callers.
package com.klg.jclass.chart;

/** A model that tells its views when its data changes. */
public interface ChartDataManageable {

    ChartDataManager getChartDataManager();
}
