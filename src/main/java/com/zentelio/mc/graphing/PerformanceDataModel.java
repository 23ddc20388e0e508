/*
 * Chart data source for one method's timing history, with one x point per PerformanceHolder and up
 * to three series: average, maximum and minimum time. A boolean per series kind controls
 * visibility, and the setters fire a chart data event so the chart rereads the model. Visible
 * series are numbered without gaps, so chart series n is the n-th enabled kind. X values are whole
 * minutes since the first holder.
 */
package com.zentelio.mc.graphing;

import com.zentelio.cr.node.PerformanceVital;
import com.klg.jclass.chart.ChartDataEvent;
import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.LabelledChartDataModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PerformanceDataModel extends ChartDataSupport implements ChartDataModel, LabelledChartDataModel, ChartDataManageable {

    /**
     * Indices into showSeries and seriesLabels; SERIES_COUNT is the size of both.
     */
    public final static int AVG_TIME   = 0;
    public final static int MAX_TIME   = 1;
    public final static int MIN_TIME   = 2;
    public final static int SERIES_COUNT = 3;
    protected static String[] seriesLabels = {"Avg Time", "Max Time", "Min Time"};
    /**
     * All entries start false, so getNumSeries returns 0 until a Series item is checked.
     */
    private boolean[] showSeries = new boolean[SERIES_COUNT];
    /**
     * Starts with one holder that has an empty method name and the current time, so vitals[0] can
     * be read before setPerformanceHolders is called.
     */
    private PerformanceHolder[] vitals = {new PerformanceHolder(new PerformanceVital(""), new Date())};

    private String xAxisLabel = null;


    public PerformanceDataModel() {
    }

    public void setPerformanceHolders(PerformanceHolder[] vitals)
    {
        this.vitals = vitals;
        fireChartDataEvent(new ChartDataEvent(this, 12,0,0));
    }

    public PerformanceHolder[] getPerformanceHolders()
    {
        return vitals;
    }

    public void setSeriesVisible(int series, boolean show) {
        if (series >= 0 && series < SERIES_COUNT) {
            showSeries[series] = show;
            fireChartDataEvent(new ChartDataEvent(this, 12,0,0));
        }
    }

    /**
     * Returns null when no series is visible. Otherwise each x is whole minutes after the first
     * holder's time: holders at 10:00:00, 10:02:30 and 10:05:00 give 0, 2 and 5, because long
     * division truncates 2.5 to 2.
     */
    public double[] getXSeries(int series) {
        int x = getNumSeries();
        if ( x == 0) return null;
        double[] xseries = new double[vitals.length];

        long start = getStartingDate().getTime();
        for (int i = 0; i < vitals.length; i++) {
            if (i == 0)
                start = vitals[i].time.getTime();

            xseries[i] = (vitals[i].time.getTime() - start) / 60000;
        }
        return xseries;
    }

    /**
     * Maps the chart's series index to a kind by counting enabled kinds. With only average and
     * minimum enabled, index 0 gives AVG_TIME and index 1 gives MIN_TIME, since count reaches 1
     * only at i = 2.
     */
    public double[] getYSeries(int series) {
        getNumSeries();
        int desiredSeries = 0;
        int count = -1;

        for (int i=0; i < showSeries.length; i++) {
            if (showSeries[i]) count++;
            if (count == series) {
                desiredSeries = i;
                break;
            }
        }

        double[] yseries = new double[vitals.length];
        switch (desiredSeries) {
            case PerformanceDataModel.AVG_TIME:
                for (int i = 0; i < vitals.length; i++)
                    yseries[i] = vitals[i].pvital.getAvgTime();
                break;
            case PerformanceDataModel.MAX_TIME:
                for (int i = 0; i < vitals.length; i++)
                    yseries[i] = vitals[i].pvital.getMaxTime();
                break;
            case PerformanceDataModel.MIN_TIME:
                for (int i = 0; i < vitals.length; i++)
                    yseries[i] = vitals[i].pvital.getMinTime();
                break;
        }
        return yseries;
    }

    /**
     * Returns the earlier of now and the first holder's time; it sets the x-axis time base.
     */
    public Date getStartingDate() {
        Date starting = new Date();

        if( vitals != null && vitals.length > 0 && vitals[0].time.before(starting) ){
            starting = vitals[0].time;
        }
        return starting;
    }

    public String[] getPointLabels() {
        return new String[] {""};
    }

    /**
     * Gives one label per visible series, formed from the kind label and the first holder's method
     * name, such as "Avg Time" followed by the name.
     */
    public String[] getSeriesLabels() {
        String[] labels = new String[getNumSeries()];
        int count = 0;
        for (int j=0; j<SERIES_COUNT; j++) {
            if (showSeries[j]) {
                String methodName = vitals[0].pvital.getMethodName();
                labels[count] = seriesLabels[j] + " " + methodName;
                count++;
            }
        }
        return labels;
    }

    public String getChartTitle(){
        return vitals[0].pvital.getMethodName();
    }

    /**
     * hh is the 12-hour clock, so 13:05 is formatted as 01:05.
     */
    public static String formatLbl(Date createDate) {
        SimpleDateFormat df = new SimpleDateFormat("hh:mm");
        return df.format(createDate);
    }

    public String getXAxisLabel(){
        return xAxisLabel;
    }

    /**
     * Appends with a comma separator, so setting a and then b gives "a, b".
     */
    public void setXAxisLabel(String subLabel){
        if(xAxisLabel == null)
            xAxisLabel = subLabel;
        else
            xAxisLabel = xAxisLabel + ", " + subLabel;
    }

    public String getDataSourceName() {
        return "";
    }

    public ChartDataManager getChartDataManager() {
        return this;
    }

    public int getNumSeries() {
      int count = 0;
      for (int i = 0; i < SERIES_COUNT; i++)
          if (showSeries[i]) count++;
        return count;

    }
}
