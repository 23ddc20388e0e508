// Stand-in for KL Group JClass Chart's ChartDataView (outside code that cannot be had), written from its callers; drawn by JCChart through JFreeChart.
package com.klg.jclass.chart;

/** One model shown in a chart, as lines (types 0 and 9) or as pies (type 11). */
public class ChartDataView {
    private final JCChart chart;
    private final ChartDataListener listener;
    private final JCPieChartFormat pieFormat;
    private final JCAxis xAxis;
    private ChartDataModel dataSource;
    private int chartType;
    private boolean visible = true;
    private boolean visibleInLegend = true;
    private boolean autoLabel;

    ChartDataView(JCChart chart) {
        this.chart = chart;
        this.listener = e -> chart.refresh();
        this.pieFormat = new JCPieChartFormat(chart);
        this.xAxis = new JCAxis(chart);
    }

    /** Shows the given model and redraws whenever it fires a data event. */
    public void setDataSource(ChartDataModel model) {
        if (dataSource instanceof ChartDataManageable) {
            ((ChartDataManageable) dataSource).getChartDataManager().removeChartDataListener(listener);
        }
        dataSource = model;
        if (model instanceof ChartDataManageable) {
            ((ChartDataManageable) model).getChartDataManager().addChartDataListener(listener);
        }
        chart.refresh();
    }

    public ChartDataModel getDataSource() {
        return dataSource;
    }

    /** Line views: hovering a point shows its series, time and value. */
    public void setAutoLabel(boolean autoLabel) {
        this.autoLabel = autoLabel;
        chart.refresh();
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
        chart.refresh();
    }

    /** The pie format of a pie view (type 11); null for line views. */
    public Object getChartFormat() {
        return chartType == JCChart.PIE ? pieFormat : null;
    }

    /** This view's x axis: its time base is the view's own; the chart area's x axis gives the time unit and labels. */
    public JCAxis getXAxis() {
        return xAxis;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        chart.refresh();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisibleInLegend(boolean visibleInLegend) {
        this.visibleInLegend = visibleInLegend;
        chart.refresh();
    }

    int getChartType() {
        return chartType;
    }

    boolean isVisibleInLegend() {
        return visibleInLegend;
    }

    boolean isAutoLabel() {
        return autoLabel;
    }

    JCPieChartFormat getPieFormat() {
        return pieFormat;
    }
}
