/*
 * Chart data source holding, for each labelled provider, its percentage of transactions and its
 * percentage of active instances. Each provider is one series of two y-values on the x points 0
 * and 1. The point labels change to a fixed message when no provider has any transactions.
 */
package com.zentelio.mc.graphing;

import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.LabelledChartDataModel;

public class PercentageDataModel extends ChartDataSupport implements ChartDataModel, LabelledChartDataModel, ChartDataManageable {
    private String[] labels;
    private double[] txns;      // provider's total percent of transactions
    private double[] instances; // provider's total percent of active instances
    private double[] xpoints;   // x-axis points (does not show on graph)
    private String[] pointLabels;

    public PercentageDataModel() {
    }

    public PercentageDataModel(String[] labels, double[] txns, double[] instances) {
        this.labels = labels;
        this.txns = txns;
        this.instances = instances;
    }

    /**
     * Numbers x points from 1 to labels.length; it needs labels to be set.
     */
    private void setModelData() {
        //setting x points
        xpoints = new double[labels.length];
        for (int i = 0; i < xpoints.length; i++) {
            xpoints[i] = i + 1;
        }
    }

    /**
     * Returns the same two x points for every series, one for each of the two y-values from
     * getYSeries.
     */
    public double[] getXSeries(int index) {
        return new double[] {0,1};
    }

    /**
     * Series index is the provider index: y[0] is its transaction percent and y[1] is its instance
     * percent.
     */
    public double[] getYSeries(int index) {
        double[] yvalues = new double[2];

        yvalues[0] = txns[index];
        yvalues[1] = instances[index];
        return yvalues;
    }

    public int getNumSeries() {
        return labels.length;
    }

    public void setPointLabels(String[] pointLabels) {
        this.pointLabels = pointLabels;
    }

    /**
     * If any txns entry is positive, the stored labels are returned. Otherwise the first label is
     * replaced, so all zeros give {"No Transactions", pointLabels[1]}; this needs at least two
     * point labels.
     */
    public String[] getPointLabels() {
        for (int i = 0; i < txns.length; i++) {
            if (txns[i] > 0)
                return pointLabels;
        }
        return new String[] {"No Transactions", pointLabels[1]};
    }

    public String[] getSeriesLabels() {
        return labels;
    }

    public String getDataSourceName() {
        return "Service Percentages";
    }

    public ChartDataManager getChartDataManager() {
        return this;
    }

}
