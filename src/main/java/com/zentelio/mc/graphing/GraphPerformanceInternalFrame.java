/*
 * Shows, in an internal frame, a chart of per-method call times (average, maximum and minimum) for
 * one component, refreshed from a remote source. The constructor picks the source from the suffix
 * of the node name and builds the menus and chart in jbInit. It then either starts a GraphThread,
 * which pushes container vitals back through updateContainerVitals, or draws the vitals it was
 * given once. updatePerformance groups each vital by method name, keeps one chart data view per
 * method, and rebuilds the Show Method menu, reusing existing check items so their checked state
 * carries over between refreshes. Menu listeners hide or show a whole method's view, or one time
 * series across all views.
 */
package com.zentelio.mc.graphing;

import com.zentelio.cr.node.ComponentVitals;
import com.zentelio.cr.node.ContainerVitals;
import com.zentelio.cr.node.ContainerVitalsHolder;
import com.zentelio.cr.node.IClientManage;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.cr.node.PerformanceVital;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.bean.JCMSChart;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.ConnectAddress;
import com.zentelio.mc.MainFrame;
import com.zentelio.mc.TuningHelper;
import com.igray.naming.IVitals;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Implements IGraphFrame so a GraphThread can call back into it. The vitals field holds the latest
 * snapshot, and its first entry supplies the component name and UID used in the title and in
 * container lookups.
 */
public class GraphPerformanceInternalFrame extends JInternalFrame implements IGraphFrame {
    private MainFrame theFrame;
    private GraphThread graphThread;
    private ComponentVitals[] vitals;
    private String sNodeName;
    private String containerName;
    private String containerUID;
    private INodeMonitor theNodeMonitor;
    private IVitals theNamingService;
    private IClientManage theClientManage;
    private JCMSChart chart = new JCMSChart();

    public GraphPerformanceInternalFrame(MainFrame theFrame, ComponentVitals[] vitals, String sNodeName, String containerName, String containerUID) {
        // Reads vitals[0] before the try block, so the constructor needs a non-empty vitals array;
        // an empty one throws out of the constructor.
        super("Graphing Performance: " + vitals[0].getComponentName() +
                " UID:" + vitals[0].getUID(), true, true, true, true);
        this.theFrame = theFrame;
        this.vitals = vitals;
        this.sNodeName = sNodeName;
        this.containerName = containerName;
        this.containerUID = containerUID;

        try {
            // The source is chosen from the end of sNodeName. A name matching none of the three
            // suffixes leaves graphThread null, and the frame then draws only the vitals passed
            // in.
            if (sNodeName.endsWith("IClientManage")) {
            	theClientManage = TuningHelper.getClientManage(sNodeName);
                graphThread = new GraphThread(this, theClientManage);
            } else if (sNodeName.endsWith("NamingService")) {
            	// The node name is parsed into an address and a port for the naming-service
            	// lookup.
            	ConnectAddress address = ConnectAddress.parse(sNodeName);
                theNamingService = (IVitals) TuningHelper.getNamingService(address.getAddress(), address.getPort());
                graphThread = new GraphThread(this, theNamingService);
            } else if (sNodeName.endsWith("NodeMonitorServices")) {
            	theNodeMonitor = reLookupMonitor();
                graphThread = new GraphThread(this, theNodeMonitor);
            }
            // jbInit must run before updatePerformance or the thread start, because both use the
            // chart and menuShowMethod that it configures. The first-pass flag is set afterwards
            // so the no-statistics dialog can appear on the first update.
            jbInit();
            isFirstPassPopulatingMenu = true;
            if (graphThread != null)
            	graphThread.start();
            else
                updatePerformance(vitals);
        } catch (Exception ex) {
            // A failed lookup or setup is only traced; the frame is still built, but it may have
            // no thread and no data.
            Trace.ex(ex);
        }
    }

    /**
     * GraphThread calls this with true before each poll and false after it. true appends a suffix
     * to the current title, and false rebuilds the title from vitals[0].
     */
    public void setUpdating(boolean isUpdating) {
        setTitle((isUpdating ? this.getTitle() + " (Updating...)" : "Graphing Perfomance: " + vitals[0].getComponentName() + " UID:" + vitals[0].getUID()));
    }

    public String getContainerName() {
        return containerName;
    }

    /**
     * Looks up the node monitor again by the stored node name; the constructor uses it and
     * IGraphFrame exposes it.
     */
    public INodeMonitor reLookupMonitor() throws Exception {
        return TuningHelper.lookupMonitor(sNodeName);
    }

    /**
     * Scans the holders from last to first for the one whose UID equals containerUID. It takes
     * that holder's vitals for this frame's component, keyed by vitals[0]'s UID, and redraws. If
     * no holder matches, the chart stays as it was.
     */
    public void updateContainerVitals(ContainerVitalsHolder[] holders) {
        Trace.out("GraphPerformanceInternalFrame.updatePerformance()..." + containerUID);
        for (int i = holders.length - 1; i >= 0; i--) {
            if (holders[i].getUID().equals(containerUID)) {
                ComponentVitals[] newVitals = holders[i].getComponentVitals(vitals[0].getUID());
                updatePerformance(newVitals);
                break;
            }
        }
    }
    /**
     * Empty: container-level vitals are not charted by this frame.
     */
    public void updateContainerVitals(ContainerVitals vitals) {
    }

    /**
     * Appends one snapshot to aVitals and redraws from the whole accumulated history, so the
     * history grows by one entry per call.
     */
    public void updateComponentVitals(ComponentVitals vitals) {
        aVitals.add(vitals);
        updatePerformance((ComponentVitals[]) aVitals.toArray(new ComponentVitals[aVitals.size()]));
    }


    /**
     * History of single ComponentVitals snapshots received through updateComponentVitals.
     */
    private ArrayList aVitals = new ArrayList();

    /**
     * True from construction until the first updatePerformance finishes, so the no-statistics
     * dialog is shown at most once.
     */
    private boolean isFirstPassPopulatingMenu;

    /**
     * Replaces vitals with cvitals, then maps each method name to a list of PerformanceHolder.
     * Each snapshot that reports the method adds one holder, stamped with that snapshot's create
     * date. For example, two snapshots that each report methods a and b give two keys with two
     * holders apiece.
     */
    public void updatePerformance(ComponentVitals[] cvitals) {
        Trace.out("GraphPerformanceInternalFrame.updatePerformance()...");
        // Build out a list of the available method names.
        vitals = cvitals;
        HashMap hmPerf = new HashMap();
        for (int i = 0; i < cvitals.length; i++) {
            PerformanceVital[] pv = vitals[i].getPerformanceVitals();
            for (int j = 0; j < pv.length; j++) {
                ArrayList aVits = (ArrayList) hmPerf.get(pv[j].getMethodName());
                if (aVits == null) {
                    aVits = new ArrayList();
                    hmPerf.put(pv[j].getMethodName(), aVits);
                }
                aVits.add(new PerformanceHolder(pv[j], cvitals[i].getCreateDate()));
            }
        }
        // Key order comes from HashMap iteration, and data view i is paired with keys[i]. A view
        // is therefore not bound to one method across updates, so the menu listener matches views
        // by the method name in their holders.
        String[] keys = (String[]) hmPerf.keySet().toArray(new String[0]);

        // Add data views for newly seen methods
        int currentSize = chart.getDataView().size();
        // This code only adds views. With 1 existing view and 3 methods, views 1 and 2 are
        // created; views past keys.length keep their previous holders.
        int dif = keys.length - currentSize;
        if (dif > 0) {
            for (int i = currentSize; i < keys.length; i++) {
                ChartDataView view = chart.addDataView(i);
                view.setDataSource(new PerformanceDataModel());
                view.setAutoLabel(true);
                view.setChartType(9);
            }
        }

        // The existing items are captured before removeAll, so an item for a method already seen
        // can be added back with its checked state instead of being recreated.
        Component mis[] = menuShowMethod.getMenuComponents();
        menuShowMethod.removeAll();
        MethodCheckMenuItemListener mListner = new MethodCheckMenuItemListener();
loop:   for (int i = 0; i < keys.length; i++) {
            ArrayList a = (ArrayList) hmPerf.get(keys[i]);
            PerformanceHolder[] phs = (PerformanceHolder[]) a.toArray(new PerformanceHolder[a.size()]);
            ChartDataView cdv = chart.getDataView(i);
            ((PerformanceDataModel) cdv.getDataSource()).setPerformanceHolders(phs);
            cdv.getXAxis().setTimeBase(((PerformanceDataModel) cdv.getDataSource()).getStartingDate());
            // phs is never empty here, because a list enters the map only when a holder is added
            // to it.
            String methodName = phs[0].pvital.getMethodName();
            // Existing items are matched to the method by their action command, which is set to
            // the method name when an item is created.
            for (int j = mis.length - 1; j >= 0; j--) {
                JMenuItem aMenuItem = (JMenuItem) mis[j];

                // If you find a matching JMI, add it to the menu and continue on.
                if (aMenuItem.getActionCommand().equals(methodName)) {
                    menuShowMethod.add(aMenuItem);
                    continue loop;
                }
            }
            // A method seen for the first time gets an item that starts checked.
            JCheckBoxMenuItem newMenuItem = new JCheckBoxMenuItem(methodName, true);
            newMenuItem.setActionCommand(methodName);
            newMenuItem.addActionListener(mListner);
            menuShowMethod.add(newMenuItem);
        }

        // On the first pass, an empty menu means no snapshot reported any method, and the user is
        // told so.
        if (isFirstPassPopulatingMenu) {
            if (menuShowMethod.getMenuComponentCount() == 0) {
                JOptionPane.showMessageDialog(this, "There is no current performance statistics for this component.", "Available Performance", JOptionPane.INFORMATION_MESSAGE);
            }
            isFirstPassPopulatingMenu = false;
        }
    }

    /**
     * Sets the visibility of the data view whose holders belong to the clicked method; the search
     * ends at the first match.
     */
    private class MethodCheckMenuItemListener implements ActionListener {
         public void actionPerformed(ActionEvent e)
         {
             JCheckBoxMenuItem mi = (JCheckBoxMenuItem) e.getSource();
             String methodName = e.getActionCommand();
             List views = chart.getDataView();
             for (int i=0; i<views.size(); i++) {
                 ChartDataView view = (ChartDataView) views.get(i);
                 PerformanceHolder[] phs = ((PerformanceDataModel)view.getDataSource()).getPerformanceHolders();
                 if (phs[0].pvital.getMethodName().equals(methodName)) {
                     view.setVisible(mi.isSelected());

                     break;
                 }
             }
         }
    }

    /**
     * Stops the polling thread before disposing. stopThread only sets a flag, so a thread that is
     * sleeping exits once its sleep ends and the loop condition is checked.
     */
    public void dispose()
    {
        if (graphThread != null)
            graphThread.stopThread();
        super.dispose();
    }

    public void showChartOptions() {
        chart.showOptions();
    }

    public void showWaitCursor(boolean busy) {
        if(busy)
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        else
            this.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Applies one series toggle to every data view's model, so average, maximum or minimum time is
     * shown or hidden for all methods at once.
     */
    public void setSeriesVisible(int series, boolean show) {
        List list = chart.getDataView();
        for (int i = 0; i<list.size(); i++) {
            ChartDataView view = (ChartDataView)list.get(i);
            ((PerformanceDataModel)view.getDataSource()).setSeriesVisible(series, show);
        }
    }

    /**
     * Maps the clicked item's action command back to a series index through seriesLabels, the same
     * labels jbInit used to set each command.
     */
    private class SeriesCheckMenuItemListener implements ActionListener  {
        public void actionPerformed(ActionEvent e)
        {
            AbstractButton b = (AbstractButton) e.getSource();
            String cmd = e.getActionCommand();
            if (cmd.equals(PerformanceDataModel.seriesLabels[PerformanceDataModel.MAX_TIME])) {
                setSeriesVisible(PerformanceDataModel.MAX_TIME, b.isSelected());
            } else if (cmd.equals(PerformanceDataModel.seriesLabels[PerformanceDataModel.MIN_TIME])) {
                setSeriesVisible(PerformanceDataModel.MIN_TIME, b.isSelected());
            } else if (cmd.equals(PerformanceDataModel.seriesLabels[PerformanceDataModel.AVG_TIME])) {
                setSeriesVisible(PerformanceDataModel.AVG_TIME, b.isSelected());
            }
        }
    }


    /**
     * Created when the frame is constructed and given its text and icon in jbInit;
     * updatePerformance empties and refills it on each update.
     */
    JMenu menuShowMethod = new JMenu();

    //Component initialization
    private void jbInit() throws Exception
    {
        // Builds the Methods, Series and Options menus and configures the first data view. The
        // series check items start unchecked, matching PerformanceDataModel, where every series
        // starts hidden.
        CMSImageIcons ii = CMSImageIcons.getInstance();

        JMenuBar menuBar = new JMenuBar();
        JMenu menuMethods = new JMenu();
        JMenu menuSeries = new JMenu();
        JMenu menuOptions = new JMenu();
        JMenuItem mChartOptions = new JMenuItem(ii.getPalette());
        JCheckBoxMenuItem mMax = new JCheckBoxMenuItem(ii.getClock());
        JCheckBoxMenuItem mAvg = new JCheckBoxMenuItem(ii.getClock());
        JCheckBoxMenuItem mMin = new JCheckBoxMenuItem(ii.getClock());

        this.setSize(new Dimension(654, 473));
        this.setFrameIcon(ii.getGuage());

        this.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        this.getContentPane().setBackground(Color.white);


        menuMethods.setMnemonic('M');
        menuMethods.setText("Methods");
        menuSeries.setMnemonic('S');
        menuSeries.setText("Series");

        menuShowMethod.setMnemonic('S');
        menuShowMethod.setText("Show Method");
        menuShowMethod.setIcon(ii.getComponentMulti());
        SeriesCheckMenuItemListener miListener = new SeriesCheckMenuItemListener();

        mMax.setText("Maximum Time");
        mMax.setActionCommand(PerformanceDataModel.seriesLabels[PerformanceDataModel.MAX_TIME]);
        mMax.setMnemonic('M');
        mMax.addActionListener(miListener);
        mAvg.setText("Average Time");
        mAvg.setActionCommand(PerformanceDataModel.seriesLabels[PerformanceDataModel.AVG_TIME]);
        mAvg.setMnemonic('C');
        mAvg.addActionListener(miListener);
        mMin.setText("Minimum Time");
        mMin.setActionCommand(PerformanceDataModel.seriesLabels[PerformanceDataModel.MIN_TIME]);
        mMin.setMnemonic('N');
        mMin.addActionListener(miListener);

        menuOptions.setMnemonic('O');
        menuOptions.setText("Options");
        mChartOptions.setMnemonic('C');
        mChartOptions.setText("Chart Options...");
        ActionListener showChartOptionsListener = new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showChartOptions();
            }
        };
        mChartOptions.addActionListener(showChartOptionsListener);


        this.getContentPane().add(chart, BorderLayout.CENTER);
        this.getRootPane().setJMenuBar(menuBar);
        menuBar.add(menuMethods);
        menuBar.add(menuSeries);
        menuBar.add(menuOptions);
        menuMethods.add(menuShowMethod);
        menuSeries.add(mAvg);
        menuSeries.add(mMax);
        menuSeries.add(mMin);
        menuOptions.add(mChartOptions);

        // View 0 gets its model here. updatePerformance adds new views starting at the current
        // view count, so this view receives the first method's data.
        ChartDataView view = chart.getDataView(0);
        PerformanceDataModel cmodel = new PerformanceDataModel();
        view.setDataSource(cmodel);
        view.setChartType(9);
        chart.setAxisOrientation(0);
        chart.setHeaderText(vitals[0].getComponentName() + " Performance Vitals");
        JCAxis x = chart.getChartArea().getXAxis(0);

        // A time unit of 60000 ms is one minute, matching getXSeries, which divides elapsed
        // milliseconds by 60000.
        x.setTimeUnit(60000L);
        x.setTimeBase(cmodel.getStartingDate());
        x.setAnnotationMethod(2);
        chart.setXAxisTitleText(cmodel.getXAxisLabel());
        chart.setYAxisTitleText("");
        chart.setYAxisNumSpacing("");
        JCLegend legend = chart.getLegend();
        legend.setVisible(true);
        legend.setOrientation(0);
        legend.setAnchor(32);
    }

}
