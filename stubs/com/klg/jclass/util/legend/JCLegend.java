// Stand-in for KL Group JClass's JCLegend (outside code that cannot be had), written from its callers; drawn as a JFreeChart LegendTitle.
package com.klg.jclass.util.legend;

import java.awt.Color;

import javax.swing.JComponent;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.block.Arrangement;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.block.ColumnArrangement;
import org.jfree.chart.block.FlowArrangement;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.ui.RectangleEdge;

/**
 * A chart's legend: hidden by default. Each change fires a property change, on which the chart lays the
 * legend out again with applyTo.
 */
public class JCLegend extends JComponent {
    /** Anchor: beside the chart, on the right. */
    private static final int EAST = 32;

    private int orientation;
    private int anchor = EAST;

    public JCLegend() {
        super.setVisible(false);
    }

    public void setVisible(boolean visible) {
        boolean old = isVisible();
        super.setVisible(visible);
        firePropertyChange("visible", old, visible);
    }

    /** 0: entries in a column; otherwise in rows. */
    public void setOrientation(int orientation) {
        int old = this.orientation;
        this.orientation = orientation;
        firePropertyChange("orientation", old, orientation);
    }

    /** 32 (east): at the right of the chart; any other anchor: below it. */
    public void setAnchor(int anchor) {
        int old = this.anchor;
        this.anchor = anchor;
        firePropertyChange("anchor", old, anchor);
    }

    /** Replaces the chart's legend with this one, or removes it while this is hidden. */
    public void applyTo(JFreeChart chart) {
        chart.removeLegend();
        if (!isVisible()) {
            return;
        }
        Arrangement items = orientation == 0 ? new ColumnArrangement() : new FlowArrangement();
        LegendTitle title = new LegendTitle(chart.getPlot(), items, items);
        title.setPosition(anchor == EAST ? RectangleEdge.RIGHT : RectangleEdge.BOTTOM);
        title.setFrame(new BlockBorder());
        title.setBackgroundPaint(Color.WHITE);
        chart.addLegend(title);
    }
}
