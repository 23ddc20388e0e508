// Stand-in for KL Group JClass Chart's LabelledChartDataModel (outside code that cannot be had), written from its callers.
package com.klg.jclass.chart;

/** Names for a model's points (pie captions) and series (legend entries, slice names). */
public interface LabelledChartDataModel {

    String[] getPointLabels();

    String[] getSeriesLabels();

    String getDataSourceName();
}
