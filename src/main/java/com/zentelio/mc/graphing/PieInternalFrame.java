/*
 * Displays percentage data models as charts in an internal frame, paired with a list of the
 * visible view's series labels and a threshold slider. setDataModels attaches each model to a
 * chart data view; only view 0 starts visible and fills the list, and the Options menu swaps views
 * 0 and 1. Selecting list entries explodes the matching slices and pins their labels, while
 * picking a slice in the chart toggles its list selection, which feeds back through valueChanged.
 * Every chart-touching method works on view 0 unless it is hidden, then on view 1.
 */
package com.zentelio.mc.graphing;

import com.zentelio.cr.node.ComponentVitals;
import com.zentelio.cr.node.ContainerVitals;
import com.zentelio.cr.node.ContainerVitalsHolder;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.bean.JCMSChart;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.TuningHelper;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCChartLabelManager;
import com.klg.jclass.chart.JCPickEvent;
import com.klg.jclass.chart.JCPickListener;
import com.klg.jclass.chart.JCPieChartFormat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PieInternalFrame extends JInternalFrame implements ListSelectionListener, ChangeListener, JCPickListener, IGraphFrame {

	/**
	 * Kept so reLookupMonitor can look the node's monitor up again.
	 */
	private String sNodeName;
	private final Font font = new Font("Helvetica", Font.BOLD, 12);
	/**
	 * Shared by the list background and pinned slice labels so they match.
	 */
	private final Color bgColor = new Color( 220,220,220);

	JCMSChart chart = new JCMSChart();
	JList lstServ = new JList();
	/**
	 * Threshold percentage from 0 to 100, starting at 0.
	 */
	JSlider pctSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);

	JLabel title = new JLabel();
	JLabel lblPct = new JLabel();

	public PieInternalFrame(Frame theFrame,
	PercentageDataModel[] pmodels,
	String sNodeName) {
		super("Percentages: " + sNodeName, true,
			true, true, true);

		this.sNodeName = sNodeName;

		// Failures in building the UI or attaching models are only traced, so the frame can still
		// be returned partly set up.
		try {
			jbInit();
			setDataModels(pmodels);
		}
		catch (Exception e) {
			Trace.ex(e);
		}
	}

	public void setDataModels(PercentageDataModel[] pmodels) {
		for (int i = 0; i < pmodels.length; i++) {
			ChartDataView cdv = chart.getDataView(i);
			// A view is created only when absent, so a repeated call swaps data sources while
			// keeping existing views.
			if (cdv == null) {
				cdv = chart.addDataView(i);
				cdv.setChartType(11);
			}

			cdv.setDataSource(pmodels[i]);
			JCPieChartFormat pcf = (JCPieChartFormat) cdv.getChartFormat();
			pcf.setThresholdMethod(1);
			pcf.setThresholdValue(0.0);
			pctSlider.setValue(0);

			// Only the first (container level) view fills the list;
			// the other views start hidden.
			if (i == 0) {
				// List data is set before the labels are regenerated, so list indices line up with
				// the series labels of view 0.
				lstServ.setListData(pmodels[i].getSeriesLabels());
				updateDwellLabels();
			}
			else {
				cdv.setVisible(false);
			}
		}
	}


	public void dispose() {
		super.dispose();
	}

	public void selectPieSlice(int index) {
		lstServ.setSelectedIndex(index);
	}

	public void showChartOptions() {
		chart.showOptions();
	}

	public void showWaitCursor(boolean busy) {
		if (busy)
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		else
			this.setCursor(Cursor.getDefaultCursor());
	}

	public void valueChanged(ListSelectionEvent e) {
		// Regenerating labels first clears earlier pins, so only the slices selected now stay
		// pinned.
		showWaitCursor(true);
		updateDwellLabels();

		int[] s = lstServ.getSelectedIndices();

		int len = s.length;
		// For selected indices [2, 5], len is 2 and the list holds (0,2), (0,5), (1,2), (1,5):
		// each selected series at x values 0 and 1.
		Point[] explodeList = new Point[len * 2];

		for (int i = 0; i < len; i++) {
			explodeList[i] = new Point(0, s[i]);
			explodeList[i + len] = new Point(1, s[i]);

			addDataIndexLabel(s[i], 0);
			addDataIndexLabel(s[i], 1);
		}

		ChartDataView cdv = chart.getDataView(0);
		if (!cdv.isVisible())
			cdv = chart.getDataView(1);

		JCPieChartFormat pcf = (JCPieChartFormat) cdv.getChartFormat();
		pcf.setExplodeList(explodeList);
		showWaitCursor(false);
	}

	// Threshold value changed (slider changed)
	public void stateChanged(ChangeEvent e) {

		// The slider value is applied to the visible view only.
		ChartDataView cdv = chart.getDataView(0);
		if (!cdv.isVisible())
			cdv = chart.getDataView(1);

		JCPieChartFormat pcf = (JCPieChartFormat) cdv.getChartFormat();
		if (pcf != null)
			pcf.setThresholdValue(pctSlider.getValue());

		lblPct.setText(pctSlider.getValue() + "%");
	}

	// Toggles the list selection of the pie slice picked in the chart
	public void pick(JCPickEvent e) {
		try {
			if (e.getPickResult() != null) {
				showWaitCursor(true);

				int s = e.getPickResult().getSeriesIndex();
				e.getPickResult().getPoint();

				// For a selection [1, 3], picking series 4 gives [1, 3, 4], and picking series 3
				// gives [1]; either change fires valueChanged.
				if (lstServ.isSelectedIndex(s))
					lstServ.removeSelectionInterval(s, s);
				else {
					int[] series = lstServ.getSelectedIndices();
					int[] newseries = new int[series.length + 1];

					System.arraycopy(series, 0, newseries, 0, series.length);
					newseries[series.length] = s;

					lstServ.setSelectedIndices(newseries);
				}
			}
		}
		catch (Exception ex) {
		}

		finally {
			// Runs even when the pick throws, whose exception is otherwise ignored.
			showWaitCursor(false);
		}

	}

	/**
	 * Rebuilds every chart label for the visible view, then sets the header title.
	 */
	private void updateDwellLabels() {
		JCChartLabelManager clm = chart.getChartLabelManager();
		clm.removeAllChartLabels();

		ChartDataView cdv = chart.getDataView(0);
		if (!cdv.isVisible())
			cdv = chart.getDataView(1);

		clm.generateAutoLabels(cdv);

		JCChartLabel[][] labels = clm.getAutoLabelList(cdv);

		PercentageDataModel pmodel = (PercentageDataModel) cdv.getDataSource();
		String[] services = pmodel.getSeriesLabels();

		// With no auto labels, the method returns before the title is updated.
		if (labels == null)
			return;

		for (int i = 0; i < labels.length; i++) {
			double[] yseries = pmodel.getYSeries(i);

			for (int j = 0; j < labels[i].length; j++) {
				// A series "Foo" at 42.7 shows as "Foo: 42", since the value is truncated to an
				// int.
				labels[i][j].setText(services[i] + ": " + (int) yseries[j]);
			}
		}

		String[] pointLabels = pmodel.getPointLabels();

		// With point labels "Calls" and "Methods", the title reads "Calls by Method"; an empty
		// second label makes substring throw.
		title.setText(pointLabels[0] + " by " + pointLabels[1].substring(0, pointLabels[1].length() - 1));
	}

	// Keeps the label of a selected pie slice shown, opaque on the list background colour
	private void addDataIndexLabel(int series, int point) {
		ChartDataView cdv = chart.getDataView(0);
		if (!cdv.isVisible())
			cdv = chart.getDataView(1);

		JCChartLabelManager clm = chart.getChartLabelManager();
		// Indexed [series][point]; this needs labels from a prior updateDwellLabels call for the
		// same view.
		JCChartLabel jcLabel = clm.getAutoLabelList(cdv)[series][point];
		jcLabel.setDwellLabel(false);

		jcLabel.getComponent().setOpaque(true);
		jcLabel.getComponent().setBackground(bgColor);
	}

	/**
	 * Vitals updates do nothing in this frame.
	 */
	public void updateContainerVitals(ContainerVitalsHolder[] holders) {

	}

	public void updateContainerVitals(ContainerVitals vitals) {
	}

	public void updateComponentVitals(ComponentVitals vitals) {
	}

	public INodeMonitor reLookupMonitor() throws Exception {
		// Looks the monitor up by the node name given at construction.
		return TuningHelper.lookupMonitor(this.sNodeName);
	}

	public void setUpdating(boolean isUpdating) {
	}

	public String getContainerName() {
		return null;
	}

	private void jbInit() throws Exception {
		CMSImageIcons ii = CMSImageIcons.getInstance();

		// Sizes scale with screen width over 1024: on a 1280-wide screen r is 1.25, so the frame
		// is 828 by 500 after int truncation.
		double r = Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 1024.0;

		JMenuBar menuBar = new JMenuBar();

		JPanel pnlToolBar = new JPanel();
		JScrollPane scrollpane = new JScrollPane();

		JLabel lblThreshold = new JLabel();

		JMenu menuOptions = new JMenu();
		JMenuItem mOptions = new JMenuItem(ii.getPalette());
		JRadioButtonMenuItem mContainers = new JRadioButtonMenuItem(ii.getBox(), true);
		JRadioButtonMenuItem mComponents = new JRadioButtonMenuItem(ii.getComponent());
		ButtonGroup grp1 = new ButtonGroup();
		// The group lets only one of the two view items be selected; containers is selected first.
		grp1.add(mContainers);
		grp1.add(mComponents);

		this.setSize(new Dimension((int) (663 * r), (int) (400 * r)));
		this.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		this.setFrameIcon(CMSImageIcons.getInstance().getPiegraph());
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().setBackground(Color.white);
		this.getRootPane().setJMenuBar(menuBar);

		pnlToolBar.setPreferredSize(new Dimension(10, 40));
		pnlToolBar.setBorder(BorderFactory.createEtchedBorder());

		pctSlider.addChangeListener(this);
		pctSlider.setPreferredSize(new Dimension(400, 25));
		pctSlider.setBorder(BorderFactory.createEtchedBorder());

		lblThreshold.setText("Threshold:");
		lblThreshold.setFont(font);

		lblPct.setPreferredSize(new Dimension(40, 17));
		lblPct.setText("0%");
		lblPct.setFont(font);

		menuOptions.setMnemonic('O');
		menuOptions.setText("Options");

		mOptions.setMnemonic('C');
		mOptions.setText("Chart Options...");
		mOptions.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					showChartOptions();
				}
			});

		mContainers.setText("View by Containers");
		mContainers.setMnemonic('V');
		mContainers.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					chart.getDataView(0).setVisible(true);
					chart.getDataView(1).setVisible(false);

					// The list is reloaded from the newly visible model before updateDwellLabels,
					// which reads labels from whichever view is visible.
					PercentageDataModel m = (PercentageDataModel) chart.getDataView(0).getDataSource();
					m.fireChartDataEvent(0, 0, 0);
					lstServ.setListData(m.getSeriesLabels());
					updateDwellLabels();
				}
			});

		mComponents.setText("View by Components");
		mComponents.setMnemonic('W');
		mComponents.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					chart.getDataView(0).setVisible(false);
					chart.getDataView(1).setVisible(true);

					PercentageDataModel m = (PercentageDataModel) chart.getDataView(1).getDataSource();
					m.fireChartDataEvent(0, 0, 0);
					lstServ.setListData(m.getSeriesLabels());
					updateDwellLabels();
				}
			});

		this.getContentPane().add(chart, BorderLayout.CENTER);
		this.getContentPane().add(scrollpane, BorderLayout.EAST);
		this.getContentPane().add(pnlToolBar, BorderLayout.NORTH);

		pnlToolBar.add(lblThreshold);
		pnlToolBar.add(pctSlider);
		pnlToolBar.add(lblPct);

		scrollpane.setPreferredSize(new Dimension(170, 10));
		scrollpane.getViewport().add(lstServ);

		menuBar.add(menuOptions);

		menuOptions.add(mContainers);
		menuOptions.add(mComponents);
		menuOptions.addSeparator();
		menuOptions.add(mOptions);



		lstServ.setBackground(bgColor);
		// Multiple-interval selection lets pick add a slice without dropping the ones already
		// selected.
		lstServ.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		lstServ.addListSelectionListener(this);

		title.setFont(new Font("Arial", Font.BOLD, 26));
		title.setBorder(TuningHelper.getBorder());

		chart.setHeader(title);
		chart.setChartType(11);
		chart.setOpaque(true);
		chart.setBackground(new Color(142, 158, 192));
		chart.setBorder(BorderFactory.createLineBorder(Color.white));
		// Routes chart clicks to pick, which drives the list selection.
		chart.addPickListener(this);
	}
}
