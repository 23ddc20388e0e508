package com.zentelio.cr.swing.bean;

import com.klg.jclass.chart.beans.BaseChart;

/** The console's chart: a JClass BaseChart with a chart-options dialog. */
public class JCMSChart extends BaseChart {

    /** Opens the chart-properties editor on the chart shown (titles, axes, colours, fonts). */
    public void showOptions() {
        chartPanel.doEditChartProperties();
    }
}
