// Stand-in for KL Group JClass Chart's JCChart (outside code that cannot be had), written from its callers; draws through JFreeChart.
package com.klg.jclass.chart;

import com.klg.jclass.util.legend.JCLegend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Paint;
import java.text.AttributedString;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.util.TableOrder;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.AbstractXYDataset;

/**
 * A chart of data views, drawn by a JFreeChart in a ChartPanel under an optional header. Visible line views
 * (types 0, 9) share one XYPlot on a time axis; a visible pie view (type 11) is drawn as one pie per point with
 * one slice per series. The chart reloads its views on the EDT after any model event or setter; the JFreeChart
 * objects are kept, so changes made in the chart-properties editor stay.
 */
public class JCChart extends JComponent {
    static final int PIE = 11;

    private final List<ChartDataView> views = new CopyOnWriteArrayList<>();
    private final List<JCPickListener> pickListeners = new CopyOnWriteArrayList<>();
    private final JCChartArea chartArea = new JCChartArea(this);
    private final JCChartLabelManager labelManager = new JCChartLabelManager(this);
    private final JCLegend legend = new JCLegend();
    private final AtomicBoolean refreshPending = new AtomicBoolean();
    private final SlicePlot slicePlot = new SlicePlot();
    private Component header;
    /** The pie view being drawn (EDT only). */
    private ChartDataView pieView;

    /** Draws the line views. */
    protected final JFreeChart lineChart;
    /** Draws the pie view. */
    protected final JFreeChart pieChart;
    /** Shows lineChart or pieChart. */
    protected final ChartPanel chartPanel;

    public JCChart() {
        XYPlot xy = new XYPlot(null, new DateAxis(), new NumberAxis(), new XYLineAndShapeRenderer());
        lineChart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, xy, false);

        MultiplePiePlot pies = new MultiplePiePlot();
        pies.setDataExtractOrder(TableOrder.BY_COLUMN);
        SliceLabels sliceLabels = new SliceLabels();
        slicePlot.setIgnoreNullValues(true);
        slicePlot.setLabelGenerator(sliceLabels);
        slicePlot.setToolTipGenerator(sliceLabels);
        JFreeChart template = new JFreeChart(slicePlot);
        template.removeLegend();
        template.setBackgroundPaint(null);
        template.setTitle(pies.getPieChart().getTitle());
        pies.setPieChart(template);
        pieChart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, pies, false);

        chartPanel = new ChartPanel(lineChart);
        chartPanel.addChartMouseListener(new ChartMouseListener() {
            public void chartMouseClicked(ChartMouseEvent e) {
                firePick(e);
            }

            public void chartMouseMoved(ChartMouseEvent e) {
            }
        });
        legend.addPropertyChangeListener(e -> onEdt(() -> {
            legend.applyTo(lineChart);
            legend.applyTo(pieChart);
        }));
        setLayout(new BorderLayout());
        add(chartPanel, BorderLayout.CENTER);
        addDataView(0);
    }

    /** The views, live. */
    public List<ChartDataView> getDataView() {
        return views;
    }

    /** The view at the index, or null. */
    public ChartDataView getDataView(int index) {
        return index >= 0 && index < views.size() ? views.get(index) : null;
    }

    /** Inserts a new line view (type 0, no data) at the index. */
    public ChartDataView addDataView(int index) {
        ChartDataView view = new ChartDataView(this);
        views.add(index, view);
        refresh();
        return view;
    }

    public JCChartArea getChartArea() {
        return chartArea;
    }

    public JCLegend getLegend() {
        return legend;
    }

    public JCChartLabelManager getChartLabelManager() {
        return labelManager;
    }

    /** Shows the component above the chart (null: none). */
    public void setHeader(Component header) {
        if (this.header != null) {
            remove(this.header);
        }
        this.header = header;
        if (header != null) {
            add(header, BorderLayout.NORTH);
        }
        revalidate();
        repaint();
    }

    /** Sets the type of every existing view. */
    public void setChartType(int chartType) {
        for (ChartDataView v : views) {
            v.setChartType(chartType);
        }
    }

    /** Listens for clicks: a click on a pie slice gives its series and pie (point), any other click null. */
    public void addPickListener(JCPickListener listener) {
        pickListeners.add(listener);
    }

    /** The chart background also fills the JFreeChart behind its plots. */
    public void setBackground(Color color) {
        super.setBackground(color);
        onEdt(() -> {
            lineChart.setBackgroundPaint(color);
            pieChart.setBackgroundPaint(color);
        });
    }

    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /** Runs the task now on the EDT, or later on it. */
    protected void onEdt(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    /** Reloads the views into the JFreeChart soon, once for any number of calls. */
    protected void refresh() {
        if (refreshPending.compareAndSet(false, true)) {
            SwingUtilities.invokeLater(() -> {
                refreshPending.set(false);
                reload();
            });
        }
    }

    private void reload() {
        pieView = null;
        for (ChartDataView v : views) {
            if (v.isVisible() && v.getChartType() == PIE) {
                pieView = v;
                break;
            }
        }
        JFreeChart shown;
        if (pieView != null) {
            loadPie(pieView);
            shown = pieChart;
        } else {
            loadLines();
            shown = lineChart;
        }
        if (chartPanel.getChart() != shown) {
            chartPanel.setChart(shown);
        }
    }

    /** Puts the series of the visible views on the XYPlot, skipping series without data. */
    private void loadLines() {
        XYPlot plot = lineChart.getXYPlot();
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        JCAxis axis = chartArea.getXAxis(0);
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        StandardXYToolTipGenerator tips = new StandardXYToolTipGenerator("{0} {1}: {2}", hhmm, NumberFormat.getInstance());
        Lines lines = new Lines();
        for (ChartDataView v : views) {
            ChartDataModel model = v.getDataSource();
            if (!v.isVisible() || model == null) {
                continue;
            }
            String[] names = null;
            for (int s = 0, n = model.getNumSeries(); s < n; s++) {
                double[] x = model.getXSeries(s);
                if (x == null) {
                    continue;
                }
                double[] y = model.getYSeries(s);
                if (names == null && model instanceof LabelledChartDataModel) {
                    names = ((LabelledChartDataModel) model).getSeriesLabels();
                }
                int series = lines.add(name(names, s, "Series "), x, y, v.getXAxis(), axis);
                renderer.setSeriesVisibleInLegend(series, v.isVisibleInLegend(), false);
                renderer.setSeriesToolTipGenerator(series, v.isAutoLabel() ? tips : null);
            }
        }
        DateAxis domain = (DateAxis) plot.getDomainAxis();
        domain.setDateFormatOverride(axis.getAnnotationMethod() == JCAxis.TIME_LABELS ? hhmm : null);
        domain.setStandardTickUnits(tickUnits(axis.getTimeUnit()));
        plot.setDataset(lines);
    }

    /** JFreeChart's date tick units no finer than the x unit, so that ticks fall on whole units. */
    private static TickUnits tickUnits(long timeUnit) {
        TickUnits all = (TickUnits) DateAxis.createStandardDateTickUnits();
        TickUnits coarse = new TickUnits();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getSize() >= timeUnit) {
                coarse.add(all.get(i));
            }
        }
        return coarse;
    }

    /**
     * Puts the view on the MultiplePiePlot: rows = series (slices), columns = points (pies). In each pie the slices
     * under the threshold are drawn merged into one "Other" slice.
     */
    private void loadPie(ChartDataView view) {
        DefaultCategoryDataset data = new DefaultCategoryDataset();
        ChartDataModel model = view.getDataSource();
        if (model != null) {
            LabelledChartDataModel labelled = model instanceof LabelledChartDataModel ? (LabelledChartDataModel) model : null;
            String[] series = labelled == null ? null : labelled.getSeriesLabels();
            String[] points = labelled == null ? null : labelled.getPointLabels();
            List<double[]> ys = new ArrayList<>();
            List<Key> keys = new ArrayList<>();
            double[] totals = new double[0];
            for (int s = 0, n = model.getNumSeries(); s < n; s++) {
                if (model.getXSeries(s) == null) {
                    continue;
                }
                double[] y = model.getYSeries(s);
                ys.add(y);
                keys.add(new Key(s, name(series, s, "Series ")));
                totals = Arrays.copyOf(totals, Math.max(totals.length, y.length));
                for (int p = 0; p < y.length; p++) {
                    totals[p] += y[p];
                }
            }
            double limit = view.getPieFormat().getLimit();
            double[] other = new double[totals.length];
            for (int i = 0; i < ys.size(); i++) {
                double[] y = ys.get(i);
                for (int p = 0; p < y.length; p++) {
                    boolean merged = y[p] < limit * totals[p];
                    other[p] += merged ? y[p] : 0;
                    data.addValue(merged ? null : (Number) y[p], keys.get(i), new Key(p, name(points, p, "Point ")));
                }
            }
            for (int p = 0; p < other.length; p++) {
                if (other[p] > 0) {
                    data.addValue(other[p], OTHER, new Key(p, name(points, p, "Point ")));
                }
            }
        }
        slicePlot.setLabelBackgroundPaint(labelBackground(view));
        MultiplePiePlot plot = (MultiplePiePlot) pieChart.getPlot();
        plot.setDataset(data);
    }

    /** The background of the view's first opaque drawn label, else JFreeChart's label background. */
    private Paint labelBackground(ChartDataView view) {
        JCChartLabel[][] labels = labelManager.getAutoLabelList(view);
        for (int s = 0; labels != null && s < labels.length; s++) {
            for (JCChartLabel l : labels[s]) {
                if (!l.isDwellLabel() && l.getComponent().isOpaque()) {
                    return l.getComponent().getBackground();
                }
            }
        }
        return PiePlot.DEFAULT_LABEL_BACKGROUND_PAINT;
    }

    private void firePick(ChartMouseEvent e) {
        JCDataIndex hit = null;
        if (e.getEntity() instanceof PieSectionEntity) {
            PieSectionEntity pe = (PieSectionEntity) e.getEntity();
            // by key, not section index: slices merged under the threshold shift the indexes
            Key slice = (Key) pe.getSectionKey();
            if (slice.index >= 0) {
                hit = new JCDataIndex(slice.index, pe.getPieIndex());
            }
        }
        JCPickEvent event = new JCPickEvent(this, hit);
        for (JCPickListener l : pickListeners) {
            l.pick(event);
        }
    }

    /** names[i], or prefix + i when there is none. */
    static String name(String[] names, int i, String prefix) {
        return names != null && i < names.length && names[i] != null ? names[i] : prefix + i;
    }

    /** The slice of a pie that holds the slices under the threshold. */
    private static final Key OTHER = new Key(-1, "Other");

    /** A series or point key: its index in the model, shown by its name. */
    private static final class Key implements Comparable<Key> {
        final int index;
        final String name;

        Key(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int compareTo(Key o) {
            return Integer.compare(index, o.index);
        }

        public boolean equals(Object o) {
            return o instanceof Key && ((Key) o).index == index && ((Key) o).name.equals(name);
        }

        public int hashCode() {
            return 31 * index + name.hashCode();
        }

        public String toString() {
            return name;
        }
    }

    /** The series of the visible line views, x in milliseconds on the shared time axis. */
    private static final class Lines extends AbstractXYDataset {
        private final List<Key> keys = new ArrayList<>();
        private final List<double[]> xs = new ArrayList<>();
        private final List<double[]> ys = new ArrayList<>();

        int add(String name, double[] x, double[] y, JCAxis viewAxis, JCAxis axis) {
            int n = Math.min(x.length, y.length);
            double[] millis = new double[n];
            for (int i = 0; i < n; i++) {
                millis[i] = axis.toMillis(viewAxis, x[i]);
            }
            keys.add(new Key(keys.size(), name));
            xs.add(millis);
            ys.add(y);
            return keys.size() - 1;
        }

        public int getSeriesCount() {
            return keys.size();
        }

        public Comparable getSeriesKey(int series) {
            return keys.get(series);
        }

        public int getItemCount(int series) {
            return xs.get(series).length;
        }

        public Number getX(int series, int item) {
            return xs.get(series)[item];
        }

        public Number getY(int series, int item) {
            return ys.get(series)[item];
        }
    }

    /** The pie drawn for each point: explodes the slices of the pie view's explode list. */
    private final class SlicePlot extends PiePlot<Key> {
        private static final double EXPLODE = 0.15;

        public double getExplodePercent(Key key) {
            return pieView != null && pieView.getPieFormat().isExploded(getPieIndex(), key.index) ? EXPLODE : 0;
        }

        public double getMaximumExplodePercent() {
            return pieView != null && pieView.getPieFormat().hasExploded(getPieIndex()) ? EXPLODE : 0;
        }
    }

    /** Slice labels from the label manager: dwell labels as tooltips, the others drawn too. */
    private final class SliceLabels implements PieSectionLabelGenerator, PieToolTipGenerator {
        public String generateSectionLabel(PieDataset dataset, Comparable key) {
            JCChartLabel l = label(key);
            return l != null && !l.isDwellLabel() ? l.getText() : null;
        }

        public AttributedString generateAttributedSectionLabel(PieDataset dataset, Comparable key) {
            return null;
        }

        public String generateToolTip(PieDataset dataset, Comparable key) {
            JCChartLabel l = label(key);
            return l != null ? l.getText() : null;
        }

        private JCChartLabel label(Comparable key) {
            return labelManager.getLabel(pieView, ((Key) key).index, slicePlot.getPieIndex());
        }
    }
}
