// Stand-in for KL Group JClass Chart's JCChartLabel (outside code that cannot be had), written from its callers; drawn by JCChart through JFreeChart.
package com.klg.jclass.chart;

import javax.swing.JComponent;
import javax.swing.JLabel;

/** The label of one data point: a tooltip while it is a dwell label, otherwise drawn beside its pie slice. */
public class JCChartLabel {
    private final JCChart chart;
    private final JLabel component;
    private boolean dwellLabel = true;

    JCChartLabel(JCChart chart, String text) {
        this.chart = chart;
        this.component = new JLabel(text);
    }

    public void setText(String text) {
        component.setText(text);
        chart.refresh();
    }

    /** true: shown only while the mouse rests on the point; false: always drawn. */
    public void setDwellLabel(boolean dwellLabel) {
        this.dwellLabel = dwellLabel;
        chart.refresh();
    }

    /** The label as a component; a drawn label takes its background when it is opaque. */
    public JComponent getComponent() {
        return component;
    }

    String getText() {
        return component.getText();
    }

    boolean isDwellLabel() {
        return dwellLabel;
    }
}
