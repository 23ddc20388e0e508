// Stand-in for KL Group JClass Chart's JCChartLabelManager (outside code that cannot be had), written from its callers.
package com.klg.jclass.chart;

import java.text.NumberFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the point labels of a chart's views. */
public class JCChartLabelManager {
    private final JCChart chart;
    private final Map<ChartDataView, JCChartLabel[][]> autoLabels = new ConcurrentHashMap<>();

    JCChartLabelManager(JCChart chart) {
        this.chart = chart;
    }

    public void removeAllChartLabels() {
        autoLabels.clear();
        chart.refresh();
    }

    /** Makes a dwell label "series: value" for every point of the view's model (none for series without data). */
    public void generateAutoLabels(ChartDataView view) {
        ChartDataModel model = view.getDataSource();
        if (model == null) {
            return;
        }
        String[] names = model instanceof LabelledChartDataModel ? ((LabelledChartDataModel) model).getSeriesLabels() : null;
        NumberFormat format = NumberFormat.getInstance();
        JCChartLabel[][] labels = new JCChartLabel[model.getNumSeries()][];
        for (int s = 0; s < labels.length; s++) {
            double[] y = model.getXSeries(s) == null ? new double[0] : model.getYSeries(s);
            labels[s] = new JCChartLabel[y.length];
            for (int p = 0; p < y.length; p++) {
                labels[s][p] = new JCChartLabel(chart, JCChart.name(names, s, "Series ") + ": " + format.format(y[p]));
            }
        }
        autoLabels.put(view, labels);
        chart.refresh();
    }

    /** The view's labels, [series][point]; null before generateAutoLabels. */
    public JCChartLabel[][] getAutoLabelList(ChartDataView view) {
        return autoLabels.get(view);
    }

    /** The label of one point, or null. */
    JCChartLabel getLabel(ChartDataView view, int series, int point) {
        JCChartLabel[][] labels = view == null ? null : autoLabels.get(view);
        if (labels == null || series < 0 || series >= labels.length || point < 0 || point >= labels[series].length) {
            return null;
        }
        return labels[series][point];
    }
}
