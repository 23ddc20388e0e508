/*
 * Shows the vitals of one or more containers as line series in a chart inside an internal frame,
 * with one chart data view per container, and lets the user choose which containers and which
 * measures are drawn. The first constructor hands this frame and a client manager, naming service
 * or node monitor to a GraphThread and starts it; the second draws a holder passed in once, with
 * no thread. Each call to updateContainerVitals with an array puts holder i into data view i,
 * adding views as needed, and rebuilds the Show Container menu so that it holds one check item per
 * UID followed by a Select All item. The menu listeners, series toggles and component launcher all
 * find a container by matching that UID against the holder in each view's ContainerDataModel.
 */
package com.zentelio.mc.graphing;

import com.zentelio.cr.node.ComponentVitals;
import com.zentelio.cr.node.ContainerVitals;
import com.zentelio.cr.node.ContainerVitalsHolder;
import com.zentelio.cr.node.IClientManage;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.bean.JCMSChart;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.ConnectAddress;
import com.zentelio.mc.MainFrame;
import com.zentelio.mc.SelectDlg;
import com.zentelio.mc.TuningHelper;
import com.igray.naming.IVitals;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.util.legend.JCLegend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 *  <p>Title: GraphContainerInternalFrame</p>
 *  <p>Description: Show a container's memory usage on a line graph</p>
 *  <p>For each list of ContainerVitals sent to updateContainerVitals(ContainerVitalsHolder[]), a
 *  new series is created to represent a single container and is labeled with the container's UID.</p>
 */
public class GraphContainerInternalFrame extends JInternalFrame implements IGraphFrame {
	/**
	 * Parent window, used as owner of the selection dialog and to open the component graph for a
	 * chosen container.
	 */
	private MainFrame theFrame;
	/**
	 * Background updater; stays null when the frame is built from a holder, which dispose checks
	 * for.
	 */
	private GraphThread graphThread;
	/**
	 * Source name from the first constructor or file name from the second; setUpdating rebuilds
	 * the title from it and it is passed on when launching a component graph.
	 */
	private String sNodeName;
	private String containerName;
	/**
	 * At most one of these three sources is set by the first constructor, chosen by the suffix of
	 * sNodeName; all stay null in the second constructor.
	 */
	private INodeMonitor theNodeMonitor;
	private IClientManage theClientManage;
	private IVitals theNamingService;
	private JCMSChart chart = new JCMSChart();
	/**
	 * Rebuilt on every array update: one check item per container UID, with the UID as action
	 * command, and a Select All item always last; the Select All and Graph Components listeners
	 * depend on that last position.
	 */
	JMenu menuShowCont = new JMenu();

	/**
	 * Connects to a live source chosen by the end of sNodeName: a name ending in IClientManage
	 * gives a client manager, one ending in NamingService gives a naming service, and any other
	 * name is looked up as a node monitor. Any failure, including one inside jbInit, is only
	 * traced and the later steps are skipped, so the frame can be left without a thread or with
	 * partly built menus.
	 */
	public GraphContainerInternalFrame(MainFrame theFrame, String sNodeName, String containerName) {
		super("Graphing Container: " + sNodeName, true, true, true, true);
		this.theFrame = theFrame;
		this.sNodeName = sNodeName;
		this.containerName = containerName;
		try {
			if (sNodeName.endsWith("IClientManage")) {
				theClientManage = TuningHelper.getClientManage(sNodeName);
				graphThread = new GraphThread(this, theClientManage);
			} else if (sNodeName.endsWith("NamingService")) {
				// ConnectAddress splits the name into the address and port passed to the naming
				// service lookup.
				ConnectAddress address = ConnectAddress.parse(sNodeName);
				theNamingService = (IVitals) TuningHelper.getNamingService(address.getAddress(), address.getPort());
				graphThread = new GraphThread(this, theNamingService);
			} else {
				theNodeMonitor = reLookupMonitor();
				graphThread = new GraphThread(this, theNodeMonitor);
			}
			// The chart and menus are built before the thread starts, since the thread is already
			// holding this frame.
			jbInit();
			graphThread.start();
		} catch (Exception ex) {
			Trace.ex(ex);
		}
	}
	/**
	 * Builds a static graph from one holder, with the file name in the title; no source or thread
	 * is created, so dispose has nothing to stop and updateComponentVitals falls back to a local
	 * holder.
	 */
	public GraphContainerInternalFrame(MainFrame theFrame, ContainerVitalsHolder holder, String fileName) {
		super("Graphing Container: " + fileName, true, true, true, true);
		this.theFrame = theFrame;
		this.sNodeName = fileName;
		this.containerName = holder.getContainerName();

		try {
			jbInit();

			// jbInit must run first: it installs the model on data view 0, which this call then
			// fills with the holder.
			updateContainerVitals(new ContainerVitalsHolder[] { holder });
		} catch (Exception ex) {
			Trace.ex(ex);
		}
	}

	public String getContainerName() {
		return containerName;
	}

	/**
	 * Assigns holder i to chart data view i and refreshes the Show Container menu. Views are only
	 * added here, never removed, so with fewer holders than views the extra views keep their
	 * previous holders.
	 */
	public void updateContainerVitals(ContainerVitalsHolder[] holders) {
		// Example: with one existing view and three holders, dif is 2 and the loop below adds
		// views at indexes 1 and 2; with dif zero or negative nothing is added.
		int dif = holders.length - chart.getDataView().size();
        if(dif>0) {
            // add one data view for each holder beyond the existing views
            for (int i = holders.length - dif; i < holders.length; i++) {
    			 ChartDataView view = chart.addDataView(i);
		         view.setDataSource(new ContainerDataModel()); 
                 view.setAutoLabel(true);
            }
    	    
        }
		// Old items are saved before the menu is cleared so that an item for a UID still present
		// can be put back instead of recreated.
		Component[] mis = menuShowCont.getMenuComponents();
		menuShowCont.removeAll();
		ContainerCheckMenuItemListener mListner = new ContainerCheckMenuItemListener();
		for (int i = 0; i < holders.length; i++) {
		    ChartDataView cdv = chart.getDataView(i);
			((ContainerDataModel)cdv.getDataSource()).setContainerVitalsHolder( holders[i]);
			
			// Each view's x axis is re-based on its model's starting date after the new holder is
			// set.
			cdv.getXAxis().setTimeBase(((ContainerDataModel)cdv.getDataSource()).getStartingDate());

			String uid = holders[i].getUID();
			JMenuItem aMenuItem;

			// Searches the saved items from the end for one whose action command equals this UID;
			// if none matches, j falls below zero and a new item is created already checked and
			// wired to the container listener.
			int j = mis.length - 1;
			while (true) {
				if (j < 0) {
					JCheckBoxMenuItem newMenuItem = new JCheckBoxMenuItem("UID: " + uid, true);
					newMenuItem.setActionCommand(uid);
					newMenuItem.addActionListener(mListner);
					menuShowCont.add(newMenuItem);
					break;
				} else {
					aMenuItem = (JMenuItem) mis[j];
					// Reusing the old item object keeps its listener and its checked state, so a
					// hidden container stays hidden across updates.
					if (aMenuItem.getActionCommand().equals(uid)) {
						menuShowCont.add(aMenuItem);
						break;
					} else {
						j--;
					}
				}
			}
		}
		// add "Select All" menu item
		JCheckBoxMenuItem selectAllMenuItem = new JCheckBoxMenuItem("Select All", true);
		selectAllMenuItem.setActionCommand("SELECT_ALL");
		selectAllMenuItem.setMnemonic('S');
		selectAllMenuItem.addActionListener(new SelectAllCheckMenuItemListener());
		menuShowCont.add(selectAllMenuItem);
	}
	/**
	 * Appends one sample to the holder in view 0, creating a holder from the sample's container
	 * name and UID if the view has none yet, then reruns the array update so view 0, its time base
	 * and the menu are refreshed. Only view 0 is fed this way.
	 */
	public void updateContainerVitals(ContainerVitals vitals) {
		ChartDataView view = chart.getDataView(0);
         ContainerDataModel model = (ContainerDataModel) view.getDataSource();
		ContainerVitalsHolder cvh = model.getContainerVitalsHolder();
		if (cvh == null) {

			cvh = new ContainerVitalsHolder(vitals.getContainerName(), vitals.getUID(), 5);

		}
		cvh.addContainerVitals(vitals);
		updateContainerVitals(new ContainerVitalsHolder[] { cvh });
	}

	/**
	 * Adds component vitals to the holder in view 0 without touching the menu. When the view has
	 * no holder, the client manager is asked for one; if it is absent, throws or returns null, a
	 * new holder uses containerName as both name and UID.
	 */
	public void updateComponentVitals(ComponentVitals vitals) {
		ChartDataView view = chart.getDataView(0);
        ContainerDataModel model = (ContainerDataModel) view.getDataSource();
		ContainerVitalsHolder cvh = model.getContainerVitalsHolder();
		if (cvh == null) {
			try {
				if (theClientManage != null) {
					cvh = theClientManage.getContainerVitalsHolder();
				}
			} catch (RemoteException re) {
				Trace.ex(re);
			}
			if (cvh == null) {
				cvh = new ContainerVitalsHolder(containerName, containerName, 5);
			}
		}

		cvh.addComponentVitals(vitals);
		// Needed when the holder was just created, so the model and its starting date reflect it
		// before the axis is re-based.
		model.setContainerVitalsHolder(cvh);
		view.getXAxis().setTimeBase(model.getStartingDate());
	}

	/**
	 * Resolves the node monitor by sNodeName through TuningHelper; lookup errors propagate to the
	 * caller.
	 */
	public INodeMonitor reLookupMonitor() throws Exception {
		return TuningHelper.lookupMonitor(sNodeName);
	}

	/** Updates the frame title to show the "Updating..." flag. */
	public void setUpdating(boolean isUpdating) {
		// Turning updating on appends the suffix to whatever title is current; turning it off
		// rebuilds the base title from sNodeName rather than stripping the suffix.
		setTitle(isUpdating ? getTitle() + " (Updating...)" : "Graphing Container: " + sNodeName);
	}

	/** Overrides the default dispose() method to stop the graphThread. */
	public void dispose() {
		// graphThread is null for frames built from a holder, and also when the first constructor
		// failed before creating it.
		if (graphThread != null) {
			graphThread.stopThread();
		}
		super.dispose();
	}

	/** Shows the standard JCChart OptionsDialog. */
	public void showChartOptions() {
		chart.showOptions();
	}

	/** Shows the wait cursor */
	public void showWaitCursor(boolean busy) {
		// Only this frame's cursor changes; false restores the default cursor.
		if (busy) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/** Set the visible property for the given series.*/
	public void setSeriesVisible(int series, boolean show) {
        // A series index is applied to every container's model, so toggling a measure shows or
        // hides it for all containers together. A failure in one view shows an error dialog and
        // the loop goes on with the next view.
        List list = chart.getDataView();
		for (int i = 0; i < list.size(); i++) {
			ChartDataView view = (ChartDataView) list.get(i);
			try {
				((ContainerDataModel)view.getDataSource()).setSeriesVisible(series, show);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, "Exception: " + ex, "Show Series", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Builds menus, toolbar and chart. Each series has a check menu item and a toggle button that
	 * share an action command from ContainerDataModel.seriesLabels and one
	 * SeriesCheckMenuItemListener, plus a second listener that copies its selected state to its
	 * twin.
	 */
	private void jbInit() throws Exception {
		CMSImageIcons ii = CMSImageIcons.getInstance();
		JMenuBar menuBar = new JMenuBar();
		JMenu menuContainer = new JMenu();
		JMenu menuSeries = new JMenu();
		JMenu menuOptions = new JMenu();
		JMenuItem mChartOptions = new JMenuItem(ii.getPalette());
		JMenuItem mComponents = new JMenuItem(ii.getComponent());
		JCheckBoxMenuItem mTotalHeap = new JCheckBoxMenuItem(ii.getMemoryGray());
		JCheckBoxMenuItem mFreeHeap = new JCheckBoxMenuItem(ii.getMemoryWhite());
		JCheckBoxMenuItem mCpuPct = new JCheckBoxMenuItem(ii.getCpuPct());
		JCheckBoxMenuItem mMemPct = new JCheckBoxMenuItem(ii.getMemoryPct());
		JCheckBoxMenuItem mActMem = new JCheckBoxMenuItem(ii.getMemoryChip());
		JCheckBoxMenuItem mCompCount = new JCheckBoxMenuItem(ii.getComponentMulti());
		JCheckBoxMenuItem mTotalTxns = new JCheckBoxMenuItem(ii.getCalc());
		JToolBar toolBar = new JToolBar();
		JCheckBoxMenuItem mToolbar = new JCheckBoxMenuItem("Show Toolbar", ii.getBlank20(), true);
		JToggleButton btnFreeHeap = new JToggleButton(ii.getMemoryWhite());
		JToggleButton btnTotalHeap = new JToggleButton(ii.getMemoryGray());
		JToggleButton btnCpuPct = new JToggleButton(ii.getCpuPct());
		JToggleButton btnMemPct = new JToggleButton(ii.getMemoryPct());
		JToggleButton btnActMem = new JToggleButton(ii.getMemoryChip());
		JToggleButton btnCompCount = new JToggleButton(ii.getComponentMulti());
		JToggleButton btnTotalTxns = new JToggleButton(ii.getCalc());
		JButton btnComponents = new JButton(ii.getComponent());
		JButton btnChartOptions = new JButton(ii.getPalette());
		//------------ set form values ----------------------
		this.setSize(new Dimension(654, 473));
		this.setFrameIcon(ii.getLinegraph());
		this.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		this.getContentPane().setBackground(Color.white);
		menuContainer.setMnemonic('C');
		menuContainer.setText("Container");
		menuSeries.setMnemonic('S');
		menuSeries.setText("Series");
		menuShowCont.setMnemonic('S');
		menuShowCont.setText("Show Container");
		menuShowCont.setIcon(ii.getBox());
		SeriesCheckMenuItemListener miListener = new SeriesCheckMenuItemListener();
		mTotalHeap.setText("Total Heap Memory");
		mTotalHeap.setActionCommand(ContainerDataModel.seriesLabels[ContainerDataModel.TOTAL_HEAP]);
		mTotalHeap.setMnemonic('T');
		mTotalHeap.addActionListener(miListener);
		// setSelected on the twin fires no action event, so the mirroring does not loop and the
		// series listener runs once per user click.
		mTotalHeap.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnTotalHeap.setSelected(mTotalHeap.isSelected());
			}
		});
		mFreeHeap.setText("Free Heap Memory");
		mFreeHeap.setActionCommand(ContainerDataModel.seriesLabels[ContainerDataModel.FREE_HEAP]);
		mFreeHeap.setMnemonic('F');
		mFreeHeap.addActionListener(miListener);
		mFreeHeap.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnFreeHeap.setSelected(mFreeHeap.isSelected());
			}
		});
		mCpuPct.setText("CPU Percent");
		mCpuPct.setActionCommand(ContainerDataModel.seriesLabels[ContainerDataModel.CPU_PCT]);
		mCpuPct.setMnemonic('P');
		mCpuPct.addActionListener(miListener);
		mCpuPct.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCpuPct.setSelected(mCpuPct.isSelected());
			}
		});
		mMemPct.setText("Memory Percent");
		mMemPct.setActionCommand(ContainerDataModel.seriesLabels[ContainerDataModel.MEMORY_PCT]);
		mMemPct.setMnemonic('M');
		mMemPct.addActionListener(miListener);
		mMemPct.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnMemPct.setSelected(mMemPct.isSelected());
			}
		});
		mActMem.setText("Actual Memory");
		mActMem.setActionCommand(ContainerDataModel.seriesLabels[ContainerDataModel.ACTUAL_MEMORY]);
		mActMem.setMnemonic('A');
		mActMem.addActionListener(miListener);
		mActMem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnActMem.setSelected(mActMem.isSelected());
			}
		});
		mCompCount.setText("Component Count");
		mCompCount.setActionCommand(ContainerDataModel.seriesLabels[ContainerDataModel.COMPONENT_COUNT]);
		mCompCount.setMnemonic('C');
		mCompCount.addActionListener(miListener);
		mCompCount.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCompCount.setSelected(mCompCount.isSelected());
			}
		});
		mTotalTxns.setText("Total Txn Count");
		mTotalTxns.setActionCommand(ContainerDataModel.seriesLabels[ContainerDataModel.TOTAL_TXNS]);
		mTotalTxns.setMnemonic('X');
		mTotalTxns.addActionListener(miListener);
		mTotalTxns.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnTotalTxns.setSelected(mTotalTxns.isSelected());
			}
		});
		menuOptions.setMnemonic('O');
		menuOptions.setText("Options");
		mChartOptions.setMnemonic('C');
		mChartOptions.setText("Chart Options...");
		// One listener instance serves both the menu item and the toolbar button.
		ActionListener showChartOptionsListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GraphContainerInternalFrame.this.showChartOptions();
			}
		};
		mChartOptions.addActionListener(showChartOptionsListener);
		btnChartOptions.addActionListener(showChartOptionsListener);
		btnChartOptions.setToolTipText("Chart Options...");
		// Hides or shows the whole toolbar; the item starts checked because the toolbar starts
		// visible.
		mToolbar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toolBar.setVisible(mToolbar.isSelected());
			}
		});
		// Toolbar buttons are fixed at 27 by 27 pixels by setting minimum, preferred and maximum
		// size alike.
		btnTotalHeap.setMaximumSize(new Dimension(27, 27));
		btnTotalHeap.setMinimumSize(new Dimension(27, 27));
		btnTotalHeap.setPreferredSize(new Dimension(27, 27));
		btnTotalHeap.setToolTipText("Total Heap Memory");
		btnTotalHeap.setActionCommand(ContainerDataModel.seriesLabels[ContainerDataModel.TOTAL_HEAP]);
		btnTotalHeap.addActionListener(miListener);
		btnTotalHeap.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mTotalHeap.setSelected(btnTotalHeap.isSelected());
			}
		});
		btnFreeHeap.setMaximumSize(new Dimension(27, 27));
		btnFreeHeap.setMinimumSize(new Dimension(27, 27));
		btnFreeHeap.setPreferredSize(new Dimension(27, 27));
		btnFreeHeap.setToolTipText("Free Heap Memory");
		btnFreeHeap.setActionCommand(ContainerDataModel.seriesLabels[ContainerDataModel.FREE_HEAP]);
		btnFreeHeap.addActionListener(miListener);
		btnFreeHeap.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mFreeHeap.setSelected(btnFreeHeap.isSelected());
			}
		});
		btnCpuPct.setMaximumSize(new Dimension(27, 27));
		btnCpuPct.setMinimumSize(new Dimension(27, 27));
		btnCpuPct.setPreferredSize(new Dimension(27, 27));
		btnCpuPct.setToolTipText("CPU Percent");
		btnCpuPct.setActionCommand(ContainerDataModel.seriesLabels[ContainerDataModel.CPU_PCT]);
		btnCpuPct.addActionListener(miListener);
		btnCpuPct.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mCpuPct.setSelected(btnCpuPct.isSelected());
			}
		});
		btnActMem.setMaximumSize(new Dimension(27, 27));
		btnActMem.setMinimumSize(new Dimension(27, 27));
		btnActMem.setPreferredSize(new Dimension(27, 27));
		btnActMem.setToolTipText("Actual Memory");
		btnActMem.setActionCommand(ContainerDataModel.seriesLabels[ContainerDataModel.ACTUAL_MEMORY]);
		btnActMem.addActionListener(miListener);
		btnActMem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mActMem.setSelected(btnActMem.isSelected());
			}
		});
		btnMemPct.setMaximumSize(new Dimension(27, 27));
		btnMemPct.setMinimumSize(new Dimension(27, 27));
		btnMemPct.setPreferredSize(new Dimension(27, 27));
		btnMemPct.setToolTipText("Memory Percent");
		btnMemPct.setActionCommand(ContainerDataModel.seriesLabels[ContainerDataModel.MEMORY_PCT]);
		btnMemPct.setMnemonic('0');
		btnMemPct.addActionListener(miListener);
		btnMemPct.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mMemPct.setSelected(btnMemPct.isSelected());
			}
		});
		btnCompCount.setMaximumSize(new Dimension(27, 27));
		btnCompCount.setMinimumSize(new Dimension(27, 27));
		btnCompCount.setPreferredSize(new Dimension(27, 27));
		btnCompCount.setToolTipText("Component Count");
		btnCompCount.setActionCommand(ContainerDataModel.seriesLabels[ContainerDataModel.COMPONENT_COUNT]);
		btnCompCount.addActionListener(miListener);
		btnCompCount.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mCompCount.setSelected(btnCompCount.isSelected());
			}
		});
		btnTotalTxns.setMaximumSize(new Dimension(27, 27));
		btnTotalTxns.setMinimumSize(new Dimension(27, 27));
		btnTotalTxns.setPreferredSize(new Dimension(27, 27));
		btnTotalTxns.setToolTipText("Total Txn Count");
		btnTotalTxns.setActionCommand(ContainerDataModel.seriesLabels[ContainerDataModel.TOTAL_TXNS]);
		btnTotalTxns.addActionListener(miListener);
		btnTotalTxns.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mTotalTxns.setSelected(btnTotalTxns.isSelected());
			}
		});
		// Menu item and button share one listener that opens the component graph for a chosen
		// container.
		ShowComponentsListener showComponentsListener = new ShowComponentsListener();
		mComponents.setText("Graph Components...");
		mComponents.addActionListener(showComponentsListener);
		btnComponents.addActionListener(showComponentsListener);
		btnComponents.setToolTipText("Graph Components...");
		this.getContentPane().add(chart, BorderLayout.CENTER);
		this.getRootPane().setJMenuBar(menuBar);
		this.getContentPane().add(toolBar, BorderLayout.NORTH);
		menuBar.add(menuContainer);
		menuBar.add(menuSeries);
		menuBar.add(menuOptions);
		menuContainer.add(menuShowCont);
		menuContainer.addSeparator();
		menuContainer.add(mComponents);
		menuSeries.add(mFreeHeap);
		menuSeries.add(mTotalHeap);
		menuSeries.add(mCpuPct);
		menuSeries.add(mMemPct);
		menuSeries.add(mActMem);
		menuSeries.add(mCompCount);
		menuSeries.add(mTotalTxns);
		menuOptions.add(mToolbar);
		menuOptions.add(mChartOptions);
		toolBar.add(btnFreeHeap, null);
		toolBar.add(btnTotalHeap, null);
		toolBar.add(btnCpuPct, null);
		toolBar.add(btnMemPct, null);
		toolBar.add(btnActMem, null);
		toolBar.add(btnCompCount, null);
		toolBar.add(btnTotalTxns, null);
		toolBar.addSeparator();
		toolBar.add(btnComponents, null);
		toolBar.add(btnChartOptions, null);
		 // Relies on the chart already having a data view at index 0; that view gets the first
		 // ContainerDataModel, which the update methods later cast to and fill.
		 ChartDataView view1 = chart.getDataView(0);
          ContainerDataModel cmodel = new ContainerDataModel();
        view1.setDataSource(cmodel);
		view1.setChartType(0);
        chart.setAxisOrientation(0);
		chart.setHeaderText(containerName + " Vitals");
		JCAxis x = chart.getChartArea().getXAxis(0);
		x.setTimeUnit(60 * 1000);
		// This base comes from the still empty model and is reset per view whenever a holder is
		// assigned.
		x.setTimeBase(cmodel.getStartingDate());
		x.setAnnotationMethod(2);
		chart.setXAxisTitleText(cmodel.getXAxisLabel());
		chart.setYAxisTitleText("");
		chart.setYAxisNumSpacing("");

		// The legend shows the view labels that the array update turns on with setAutoLabel.
		JCLegend legend = chart.getLegend();
		legend.setVisible(true);
		legend.setOrientation(0);
		legend.setAnchor(32);
	}

	/**
	 * Lets the user pick a container and opens its component graph through the main frame.
	 */
	private class ShowComponentsListener implements ActionListener {
		/** Called when the "Graph Components..." menu item or button is selected */
		public void actionPerformed(ActionEvent e) {
			// Takes every Show Container item except the last, which is Select All; Math.max keeps
			// the size at zero when the menu is still empty.
			String[] conts = new String[Math.max(0, menuShowCont.getMenuComponentCount() - 1)];
			for (int i = 0; i < conts.length; i++) {
				JMenuItem mi = (JMenuItem) menuShowCont.getMenuComponent(i);
				conts[i] = containerName + " " + mi.getText();
			}
			String selection = null;
			// With exactly one container the selection dialog is skipped.
			if (conts.length == 1) {
				selection = conts[0];
			} else {
				SelectDlg dlg = new SelectDlg(theFrame, "Select Container to View Components", conts);
				dlg.setVisible(true);
				selection = dlg.getSelection();
			}
			if (selection != null) {
				// Item text is "UID: " plus the UID, so the UID is what follows the last ": "; for
				// example "node A UID: 42" gives "42".
				String uid = selection.substring(selection.lastIndexOf(": ") + 2);
			    List views = chart.getDataView();
				// Views are searched from the last; the first holder whose UID matches is launched
				// and the search stops. A null selection from the dialog does nothing.
				for (int i = views.size() - 1; i >= 0; i--) {
					  ChartDataModel m = ((ChartDataView) views.get(i)).getDataSource() ;
					ContainerVitalsHolder holder = ((ContainerDataModel)m).getContainerVitalsHolder();
					if (holder.getUID().equals(uid)) {
						theFrame.launchComponentVitalsGraph(holder, sNodeName);
						return;
					}
				}
			}
		}
	}

	/**
	 * Makes every container item follow the state of the Select All item.
	 */
	private class SelectAllCheckMenuItemListener implements ActionListener {
		/** Called when the "Select All" CheckMenuItem is selected */
		public void actionPerformed(ActionEvent e) {
			JCheckBoxMenuItem mi = (JCheckBoxMenuItem) e.getSource();
			boolean isSelectAll = mi.isSelected();
			Component[] mis = menuShowCont.getMenuComponents();
			// Starts at length - 2 to skip Select All itself, the last item. doClick is used only
			// on items whose state differs, so each change runs ContainerCheckMenuItemListener and
			// updates its view; with three containers the menu has four items and i runs 2, 1, 0.
			for (int i = mis.length - 2; i >= 0; i--) {
				JCheckBoxMenuItem checkbox = (JCheckBoxMenuItem) mis[i];
				if ((isSelectAll && !checkbox.isSelected()) || (!isSelectAll && checkbox.isSelected())) {
					checkbox.doClick();
				}
			}
		}
	}

	/**
	 * Shows or hides the data view whose holder's UID equals the item's action command; only the
	 * first match is changed.
	 */
	private class ContainerCheckMenuItemListener implements ActionListener {
		/** Called when one of the CheckMenuItems is selected */
		public void actionPerformed(ActionEvent e) {
			JCheckBoxMenuItem mi = (JCheckBoxMenuItem) e.getSource();
			String uid = e.getActionCommand();
			List views = chart.getDataView();
			for (int i = 0; i < views.size(); i++) {
				ChartDataView view = (ChartDataView) views.get(i);
				ContainerVitalsHolder cvh = ((ContainerDataModel)view.getDataSource()).getContainerVitalsHolder();
				if (cvh.getUID().equals(uid)) {
					view.setVisible(mi.isSelected());
					return;
				}
			}
		}
	}

	/**
	 * Maps the action command shared by a menu item and its toggle button back to a series index
	 * and applies the source's selected state; a command matching no label is ignored.
	 */
	private class SeriesCheckMenuItemListener implements ActionListener {
		/** Called when one of the CheckMenuItems is selected */
		public void actionPerformed(ActionEvent e) {
			AbstractButton b = (AbstractButton) e.getSource();
			String cmd = e.getActionCommand();
			if (cmd.equals(ContainerDataModel.seriesLabels[ContainerDataModel.TOTAL_HEAP])) {
				setSeriesVisible(ContainerDataModel.TOTAL_HEAP, b.isSelected());
			} else if (cmd.equals(ContainerDataModel.seriesLabels[ContainerDataModel.FREE_HEAP])) {
				setSeriesVisible(ContainerDataModel.FREE_HEAP, b.isSelected());
			} else if (cmd.equals(ContainerDataModel.seriesLabels[ContainerDataModel.CPU_PCT])) {
				setSeriesVisible(ContainerDataModel.CPU_PCT, b.isSelected());
			} else if (cmd.equals(ContainerDataModel.seriesLabels[ContainerDataModel.MEMORY_PCT])) {
				setSeriesVisible(ContainerDataModel.MEMORY_PCT, b.isSelected());
			} else if (cmd.equals(ContainerDataModel.seriesLabels[ContainerDataModel.ACTUAL_MEMORY])) {
				setSeriesVisible(ContainerDataModel.ACTUAL_MEMORY, b.isSelected());
			} else if (cmd.equals(ContainerDataModel.seriesLabels[ContainerDataModel.COMPONENT_COUNT])) {
				setSeriesVisible(ContainerDataModel.COMPONENT_COUNT, b.isSelected());
			} else if (cmd.equals(ContainerDataModel.seriesLabels[ContainerDataModel.TOTAL_TXNS])) {
				setSeriesVisible(ContainerDataModel.TOTAL_TXNS, b.isSelected());
			}
		}
	}
}
