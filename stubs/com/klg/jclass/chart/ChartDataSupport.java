// Stand-in for KL Group JClass Chart's ChartDataSupport (outside code that cannot be had), written from its callers.
package com.klg.jclass.chart;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps a model's data listeners; models extend it and fire an event when their data changes. */
public class ChartDataSupport implements ChartDataManager {
    private final List<ChartDataListener> listeners = new CopyOnWriteArrayList<>();

    public ChartDataSupport() {
    }

    public void addChartDataListener(ChartDataListener listener) {
        listeners.add(listener);
    }

    public void removeChartDataListener(ChartDataListener listener) {
        listeners.remove(listener);
    }

    public void fireChartDataEvent(ChartDataEvent event) {
        for (ChartDataListener l : listeners) {
            l.chartDataChange(event);
        }
    }

    public void fireChartDataEvent(int type, int series, int point) {
        fireChartDataEvent(new ChartDataEvent(this, type, series, point));
    }
}
