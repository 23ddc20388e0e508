// Stand-in for KL Group JClass Chart's BaseChart bean (outside code that cannot be had), written from its callers; draws through JFreeChart.
package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.JCChart;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;

/** A JCChart with bean-style setters for its title and axes. */
public class BaseChart extends JCChart {

    /** The chart title (null: none). */
    public void setHeaderText(String text) {
        onEdt(() -> {
            lineChart.setTitle(text);
            pieChart.setTitle(text);
        });
    }

    /** The x axis title (null: none). */
    public void setXAxisTitleText(String text) {
        onEdt(() -> lineChart.getXYPlot().getDomainAxis().setLabel(text));
    }

    /** The y axis title ("" or null: none). */
    public void setYAxisTitleText(String text) {
        onEdt(() -> lineChart.getXYPlot().getRangeAxis().setLabel(text));
    }

    /** The step between y axis numbers; "" lets the axis choose. */
    public void setYAxisNumSpacing(String spacing) {
        onEdt(() -> {
            NumberAxis y = (NumberAxis) lineChart.getXYPlot().getRangeAxis();
            if (spacing == null || spacing.trim().isEmpty()) {
                y.setAutoTickUnitSelection(true);
            } else {
                y.setTickUnit(new NumberTickUnit(Double.parseDouble(spacing.trim())));
            }
        });
    }

    /** 0: x axis horizontal; otherwise x axis vertical. */
    public void setAxisOrientation(int orientation) {
        onEdt(() -> {
            XYPlot plot = lineChart.getXYPlot();
            plot.setOrientation(orientation == 0 ? PlotOrientation.VERTICAL : PlotOrientation.HORIZONTAL);
        });
    }
}
