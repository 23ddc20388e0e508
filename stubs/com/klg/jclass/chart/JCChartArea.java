// Stand-in for KL Group JClass Chart's JCChartArea (outside code that cannot be had), written from its callers.
package com.klg.jclass.chart;

/** The plotting area of a chart; it has one x axis. */
public class JCChartArea {
    private final JCAxis[] xAxes;

    JCChartArea(JCChart chart) {
        xAxes = new JCAxis[] { new JCAxis(chart) };
    }

    public JCAxis getXAxis(int index) {
        return xAxes[index];
    }
}
