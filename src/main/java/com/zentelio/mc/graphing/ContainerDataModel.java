/*
 * Turns the ContainerVitals samples held by a ContainerVitalsHolder into a JClass chart data
 * model: each visible container metric becomes one y series, and every series shares x values
 * counted in minutes from the first sample. setSeriesVisible toggles metrics, getNumSeries counts
 * them, and getYSeries and getSeriesLabels both walk the visibility flags in index order, so the
 * n-th series and the n-th label refer to the same metric. The samples are fetched from the holder
 * on each call, not cached. Setting the holder or changing visibility fires a chart data event so
 * registered listeners can refresh.
 */
package com.zentelio.mc.graphing;

import com.zentelio.cr.node.ContainerVitals;
import com.zentelio.cr.node.ContainerVitalsHolder;
import com.zentelio.cr.util.Trace;
import com.klg.jclass.chart.ChartDataEvent;
import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.LabelledChartDataModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContainerDataModel extends ChartDataSupport implements ChartDataModel,LabelledChartDataModel,ChartDataManageable {
	//-----------------------------------------------------------------------
	//	Constants
	//-----------------------------------------------------------------------

	public static final int FREE_HEAP = 0;
	public static final int TOTAL_HEAP = 1;
	public static final int CPU_PCT = 2;
	public static final int MEMORY_PCT = 3;
	public static final int ACTUAL_MEMORY = 4;
	public static final int COMPONENT_COUNT = 5;
	public static final int TOTAL_TXNS = 6;
	/**
	 * Number of metrics; it sizes showSeries and bounds the loops, so it must stay one past the
	 * last index constant and equal the length of seriesLabels.
	 */
	public static final int SERIES_COUNT = 7;

	/**
	 * Indexed by the metric constants above, so the order here must match them.
	 */
	protected static String[] seriesLabels	= {"Free Heap", "Total Heap", "Cpu Pct", "Memory Pct", "Actual Memory", "Component Count", "Total Txns"};

	//-----------------------------------------------------------------------
	//	instance variables
	//-----------------------------------------------------------------------
	private boolean[] showSeries = new boolean[SERIES_COUNT];
	/**
	 * Null until setContainerVitalsHolder is called; getXSeries and getStartingDate check for
	 * that, while getYSeries, getSeriesLabels and getChartTitle read it without a check and need
	 * it set first.
	 */
	private ContainerVitalsHolder holder;
	private String xAxisLabel = null;
	
	public ContainerDataModel() {
		super();
	}
	
	public void setContainerVitalsHolder(ContainerVitalsHolder holder) {
		this.holder = holder;
		// Notifies listeners registered through ChartDataSupport that the data changed.
		fireChartDataEvent(new ChartDataEvent(this, 12, 0, 0));
	}
	public ContainerVitalsHolder getContainerVitalsHolder() {
		return holder; 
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
		// Returns null, meaning no data, when no metric is visible or no holder is set; the series
		// argument is not used otherwise, so all series share these x values.
		if (x <= 0 || holder == null) return null;
		ContainerVitals[] vits = holder.getContainerVitals();
		double[] xseries = new double[vits.length];
		long start = getStartingDate().getTime();
		for(int i = 0; i < vits.length; i++) {
			if (i == 0) {
				start = vits[i].getCreateDate().getTime();
			} 
			// Long division truncates to whole minutes, e.g. a sample 90000 ms after the first
			// gives 1.
			xseries[i] = (vits[i].getCreateDate().getTime() - start) / (60 * 1000);
		}
		return xseries;
	}	
	public double[] getYSeries(int series) {
		getNumSeries();
		// Stays 0 if fewer metrics are visible than the index asks for, so free heap is returned
		// then.
		int desiredSeries = 0;
		int count = -1;
		// Maps the chart's series index to the n-th visible metric: with CPU_PCT and TOTAL_TXNS
		// visible, series 0 picks CPU_PCT at i = 2 and series 1 picks TOTAL_TXNS at i = 6.
		for(int i = 0; i< showSeries.length; i++) {
			if (showSeries[i]) count++;
			if (count == series) {
				desiredSeries = i;
				break;
			}
		}
		// The y array is sized from the same holder call as the x array, so both series have one
		// point per sample.
		ContainerVitals[] vits = holder.getContainerVitals();
		double[] yseries = new double[vits.length];
		switch(desiredSeries) {
			case FREE_HEAP: {
				for(int i = 0; i < vits.length; i++) {
					yseries[i] = vits[i].getFreeHeapMemory();
				}
			}break;
			case TOTAL_HEAP: {
				for(int i = 0; i < vits.length; i++) {
					yseries[i] = vits[i].getTotalHeapMemory();
				}
			}break;
			case CPU_PCT: {
				for(int i = 0; i < vits.length; i++) {
					yseries[i] = vits[i].getCpuPercent();
				}
			}break;
			case MEMORY_PCT: {
				for(int i = 0; i < vits.length; i++) {
					yseries[i] = vits[i].getMemoryPercent();
				}
			}break;
			case ACTUAL_MEMORY: {
				for(int i = 0; i < vits.length; i++) {
					yseries[i] = vits[i].getActualMemory();
				}
			}break;
			case COMPONENT_COUNT: {
				for(int i = 0; i < vits.length; i++) {
					yseries[i] = vits[i].getComponentInstanceCount();
				}
			}break;
			case TOTAL_TXNS: {
				for(int i = 0; i < vits.length; i++) {
					yseries[i] = vits[i].getTotalTxns();
				}
			}break;
			default:
				break;
		}
		return yseries;
	}
	
	/** Returns the starting date for the data values.
	 */
	public Date getStartingDate() {
		Date starting = new Date();
		if (holder != null) {
			ContainerVitals[] vits = holder.getContainerVitals();
			// Uses the first sample's create date when it is earlier than now, otherwise the
			// current time, including when no holder is set.
			if (vits != null && vits.length > 0 && vits[0].getCreateDate().before(starting)) {
				starting = vits[0].getCreateDate();
			}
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
				// Unlike the component model, the label carries the holder's full UID, e.g. "Cpu
				// Pct " followed by the UID.
				StringBuffer label = new StringBuffer(seriesLabels[j]).append(" ").append(holder.getUID());
				// Writes each built label to the trace output.
				Trace.out(new StringBuffer().append("getSeriesLabels()").append(label).toString());
				labels[count] = label.toString();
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
		// The title is the holder's container name.
		return holder.getContainerName();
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
	 * The label and y lookups rely on this same count of visible metrics.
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
