// Stand-in for KL Group JClass Chart's ChartDataManager (outside code that cannot be had), written from its callers.
package com.klg.jclass.chart;

public interface ChartDataManager {

    void addChartDataListener(ChartDataListener listener);

    void removeChartDataListener(ChartDataListener listener);
}
