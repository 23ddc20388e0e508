// Stand-in for KL Group JClass Chart's data listener (outside code that cannot be had), written from its callers.
package com.klg.jclass.chart;

import java.util.EventListener;

public interface ChartDataListener extends EventListener {

    void chartDataChange(ChartDataEvent event);
}
