/*
 * Turns an array of ComponentVitals samples into a JClass chart data model: each visible metric
 * becomes one y series, and every series shares x values counted in minutes from the first sample.
 * Callers switch metrics on with setSeriesVisible. getNumSeries counts the visibility flags,
 * getYSeries maps the chart's series index to the n-th visible metric, and getSeriesLabels walks
 * the same flags in the same order, so labels line up with data. Replacing the samples or changing
 * visibility fires a chart data event so registered listeners can refresh.
 */
package com.zentelio.mc.graphing;

import com.zentelio.cr.node.ComponentVitals;
import com.klg.jclass.chart.ChartDataEvent;
import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.LabelledChartDataModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ComponentDataModel extends ChartDataSupport implements ChartDataModel,LabelledChartDataModel,ChartDataManageable {
	//-----------------------------------------------------------------------
	//	Constants
	//-----------------------------------------------------------------------

	public static final int CURRENT_CONNECTS = 0;
	public static final int MAX_CONNECTS = 1;
	public static final int MAX_CONNECT_TIME = 2;
	public static final int TOTAL_TXN_COUNT = 3;
	public static final int TXNS_PER_PERIOD = 4;
	/**
	 * Number of metrics; it sizes showSeries and bounds the loops, so it must stay one past the
	 * last index constant and equal the length of seriesLabels.
	 */
	public static final int SERIES_COUNT = 5;

	/**
	 * Indexed by the metric constants above, so the order here must match them.
	 */
	protected static String[] seriesLabels	= {"Current Connects", "Max Connects", "Max Connect Time", "Total Txns", "Txns Per Period"};

	//-----------------------------------------------------------------------
	//	instance variables
	//-----------------------------------------------------------------------
	private boolean[] showSeries = new boolean[SERIES_COUNT];
	/**
	 * Starts with one element built from two empty strings, so getChartTitle and getSeriesLabels,
	 * which read vitals[0], have an element before setComponentVitals is first called.
	 */
	private ComponentVitals[] vitals = new ComponentVitals[]{new ComponentVitals("","")};
	private String xAxisLabel = null;


	public ComponentDataModel() {}

	public void setComponentVitals(ComponentVitals[] vitals) {
		this.vitals = vitals;
		// Notifies listeners registered through ChartDataSupport that the data changed.
		fireChartDataEvent(new ChartDataEvent(this, 12, 0, 0));
	}
	public ComponentVitals[] getComponentVitals() {
		return vitals;
	}

	public void setSeriesVisible(int series, boolean show) {
		// An out-of-range index is ignored and fires no event.
		if (series >= 0 && series < showSeries.length) {
			showSeries[series] = show;
			fireChartDataEvent(new ChartDataEvent(this, 12, 0, 0));
		}
	}

	/**
	 *	Returns the x values, in minutes since the first sample.
	 *	Returning a null array indicates no data.
	 *	@param series   the series to get data for
	 */
	public double[] getXSeries(int series) {
		int x = getNumSeries();
		// No visible series yields null, which the chart takes as no data; the series argument is
		// not used otherwise, so every series gets the same x values.
		if (x == 0) return null;
		double[] xseries = new double[vitals.length];
		long start = getStartingDate().getTime();
		for(int i = 0; i < vitals.length; i++) {
			if (i == 0) {
				start = vitals[i].getCreateDate().getTime();
			} 
			// Long division truncates to whole minutes, e.g. a sample 150000 ms after the first
			// gives 2.
			xseries[i] = (vitals[i].getCreateDate().getTime() - start) / (60 * 1000);
		}
		return xseries;
	}	
	public double[] getYSeries(int series) {
		getNumSeries();
		// Stays 0 if fewer metrics are visible than the index asks for, so current connections are
		// returned then.
		int desiredSeries = 0;
		int count = -1;
		// Finds the metric behind the chart's series index: with only MAX_CONNECTS and
		// TOTAL_TXN_COUNT visible, series 1 reaches count 1 at i = 3 and picks TOTAL_TXN_COUNT.
		for(int i = 0; i< showSeries.length; i++) {
			if (showSeries[i]) count++;
			if (count == series) {
				desiredSeries = i;
				break;
			}
		}
		double[] yseries = new double[vitals.length];
		switch(desiredSeries) {
			case CURRENT_CONNECTS: {
				for(int i = 0; i < vitals.length; i++) {
					yseries[i] = vitals[i].getCurrentConnection();
				}
			}break;
			case MAX_CONNECTS: {
				for(int i = 0; i < vitals.length; i++) {
					yseries[i] = vitals[i].getMaxConnection();
				}
			}break;
			case MAX_CONNECT_TIME: {
				for(int i = 0; i < vitals.length; i++) {
					java.util.Date time = vitals[i].getMaxConnectionTime();
					// The time is plotted as epoch milliseconds; a missing time plots as 0.
					yseries[i] = time != null? time.getTime() : 0;
				}
			}break;
			case TOTAL_TXN_COUNT: {
				for(int i = 0; i < vitals.length; i++) {
					yseries[i] = vitals[i].getTotalTxnCount();
				}
			}break;
			case TXNS_PER_PERIOD: {
				for(int i = 0; i < vitals.length; i++) {
					yseries[i] = vitals[i].getTxnPerPeriod();
				}
			}
			break;
			default:
				break;
		}
		return yseries;
	}
	
	/** Returns the starting date for the data values.
	 */
	public Date getStartingDate() {
		Date starting = new Date();
		// Uses the first sample's create date when it is earlier than now, otherwise the current
		// time.
		if (vitals != null && vitals.length > 0 && vitals[0].getCreateDate().before(starting)) {
			starting = vitals[0].getCreateDate();
		}
		return starting;
	}
	
	public String[] getPointLabels() {
		return new String[]{""};
	}
	
	public String[] getSeriesLabels() {
		String[] labels = new String[getNumSeries()];
		int count = 0;
		for(int j = 0; j < SERIES_COUNT; j++) {
			if (showSeries[j]) {
				String uid = vitals[0].getUID();
				// Appends the last three characters of the first sample's UID, e.g. "abc1234"
				// gives "Max Connects 234"; a UID of two characters or fewer adds only the
				// trailing space.
				int suffix = uid.length() > 2 ? 3: 0;
				labels[count] = new StringBuffer(seriesLabels[j]).append(" ").append(uid.substring(uid.length() - suffix)).toString();
				count++;
			}
		}
		return labels;
	}
	
	/**
	 *	Returns the chart title, which is expected to be the name of the
	 *	data source it represents.
	 */
	public String getChartTitle() {
		return vitals[0].getComponentName();
	}
	
	/**
	 *  Provides the chart with the label to use on the X axis.
	 */
	public String getXAxisLabel() {
		return xAxisLabel;
	}
	
	public void setXAxisLabel(String subLabel) {
		// Each call appends rather than replaces, e.g. "Time" then "mins" gives "Time, mins".
		if (xAxisLabel == null) {
			xAxisLabel = subLabel;
		} else {
			xAxisLabel = new StringBuffer(xAxisLabel).append(", ").append(subLabel).toString();
		}
	}
	
	/**
	 *	Returns the name of the data source for this data model.
	 */
	public String getDataSourceName() {
		return "";
	}
	
	/**
	 *	Return the chart data manager for this data model.
	 */
	public ChartDataManager getChartDataManager() {
		return this;
	}
	
	/**
	 * The chart asks for this many series; the label and y lookups rely on the same count.
	 */
	public int getNumSeries() {
		int count = 0;
		for(int i = 0; i < SERIES_COUNT; i++) {
			if (showSeries[i]) count++;
		}
		return count;
	}

	/**
	 * Formats the given date as hours and minutes.
	 */
	public static String formatLbl(java.util.Date createDate) {
		// Uses a 12-hour clock with no AM/PM marker, so 14:05 formats as "02:05"; each call
		// creates its own formatter instance.
		SimpleDateFormat df = new SimpleDateFormat("hh:mm");
		return df.format(createDate);
	}

}
