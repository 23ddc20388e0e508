/*
 * Shows and manages the service containers of one remote node, reached through an INodeMonitor
 * looked up over RMI. The constructor builds the window, finds the monitor, adds the node to the
 * MONITOR.LIST system property, starts an AppServerThread with the monitor and fills the manifest
 * table. Container data arrives through the public update methods. A summary becomes a
 * ContainerModel row and, for a new name, a tab plus a ContainerHolderPanel kept in htPanels under
 * that name; vitals go straight to that panel. Tab 0 is "All Containers" and tab i stands for
 * model row i-1, and stateChanged keeps the table selection, the selection field and the panel
 * shown in pnlCenter in step with the tabs. Container actions find their target with getSelection,
 * component actions pass to the panel of the selected tab, and exportInfo writes tab-separated
 * text to a chosen file.
 */
package com.zentelio.mc.server;

import com.zentelio.cr.download.update.ServerManifest;
import com.zentelio.cr.download.update.ServerManifestDirectory;
import com.zentelio.cr.node.ComponentVitals;
import com.zentelio.cr.node.ContainerTuning;
import com.zentelio.cr.node.ContainerVitals;
import com.zentelio.cr.node.ICMSComponent;
import com.zentelio.cr.node.ICMSContainer;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.swing.JColorScrollBar;
import com.zentelio.cr.swing.SortedHeaderRenderer;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.ConnectAddress;
import com.zentelio.mc.MainFrame;
import com.zentelio.mc.TuningHelper;
import com.zentelio.mc.component.ComponentSummary;
import com.zentelio.mc.container.ContainerHolderPanel;
import com.zentelio.mc.container.ContainerLoggingDlg;
import com.zentelio.mc.container.ContainerModel;
import com.zentelio.mc.container.ContainerSummary;
import com.zentelio.mc.container.ContainerTuningDlg;
import com.zentelio.mc.container.EventLoggingDlg;
import com.zentelio.mc.container.wizard.container.ContainerWizard;
import com.zentelio.mc.graphing.GraphContainerInternalFrame;
import com.zentelio.mc.graphing.PercentageDataModel;
import com.zentelio.mc.graphing.PieInternalFrame;
import com.zentelio.mc.manifest.ManifestModel;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCDateValidator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Internal frame that also listens to its own tab pane: as the ChangeListener, its stateChanged
 * runs whenever the selected container tab changes. Each instance serves one node address, and
 * dispose stops its background thread.
 */
public class AppServerInternalFrame extends JInternalFrame implements ChangeListener {
    // CONSTANTS
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("M/dd/yyyy HH:mm a");
    // Members
    private String sNodeName;
    /**
     * Owning main window; its updateMenus is called after every tab or table selection change, so
     * menu items follow what is selected here.
     */
    MainFrame theFrame;
    /**
     * Remote monitor handle used by every action in this window. reLookupMonitor replaces it, and
     * it stays null when the first lookup in the constructor throws.
     */
    INodeMonitor theNodeMonitor;
    /**
     * Created and started once in the constructor, only after the monitor lookup succeeds, and
     * stopped in dispose; it is null when construction failed before that point.
     */
    private AppServerThread appThread;
    /**
     * Maps a container name to its ContainerHolderPanel. The tab for that name holds only an empty
     * placeholder, and stateChanged moves the real panel into pnlCenter.
     */
    private Hashtable htPanels = new Hashtable();
    /**
     * Tab index last handled by stateChanged, where 0 means "All Containers". The component
     * actions, shutdownContainer and showLogging read this field rather than asking tabMain.
     */
    private int selection = 0;
    // Whether the server is available
    private boolean isServerAvailable;
    // Totals for export
    int totalInstances = 0;
    /**
     * Both totals are reset to zero at the start of each exportInfo call and printed by
     * getExportFooter.
     */
    long totalTxns = 0;
    // Components
    JPanel pnlCenter = new JPanel();
    /**
     * Used as a strip of selectors, not as a content holder: tab 0 is "All Containers" and each
     * later tab names a container in the same order as the model rows, so row r is tab r+1.
     */
    JTabbedPane tabMain = new JTabbedPane();
    JPanel pnlAll = new JPanel();
    /**
     * Rows of ContainerSummary. The last row is treated as no container: the container actions
     * reject it, and selecting it disables Configure and Logging.
     */
    ContainerModel model = new ContainerModel();
    JTable tblAll = new JTable(model);
    JLabel lblOnline = new JLabel();
    JProgressBar progressCpu = new JProgressBar();
    JTextField fldRelease = new JTextField();
    JTextField fldLogSize = new JTextField();
    JScrollPane paneAll = new JScrollPane(tblAll);
    /**
     * Wraps the tab strip with hbar as its horizontal bar and no vertical bar; updateContainer
     * widens tabMain, so many tabs scroll sideways.
     */
    JScrollPane scroller = new JScrollPane(tabMain);
    /**
     * checkForExceptions colors slot 3 of this bar red for exceptions in tabs left of the current
     * one, and slot 2 for exceptions in tabs to its right.
     */
    JColorScrollBar hbar = new JColorScrollBar(JScrollBar.HORIZONTAL);
    JPanel pnlToolBar = new JPanel();
    JButton btnLogging = new JButton(CMSImageIcons.getInstance().getDocList());
    JButton btnConfigure = new JButton(CMSImageIcons.getInstance().getBox());
    JButton btnNew = new JButton(CMSImageIcons.getInstance().getNewBox());
    JButton btnEvent = new JButton(CMSImageIcons.getInstance().getTrafficGreen());
    /**
     * Each manifest row holds a ServerManifest, its status and its activation date; the status and
     * the date come from the monitor.
     */
    ManifestModel modelManifests = new ManifestModel();
    JTable tblManifests = new JTable(modelManifests);

    /**
     * A failure does not stop construction. The outer handler catches errors from jbInit, and the
     * inner one catches errors from the lookup, the property update, the thread start or the
     * manifest fetch. Each shows a message and traces the exception, so the window can still open
     * with empty tables.
     */
    public AppServerInternalFrame(MainFrame frame, ConnectAddress aNodeAddress) {
        // The flags make the frame resizable, closable, maximizable and iconifiable.
        super("Containers: " + aNodeAddress, true, true, true, true);
        theFrame = frame;
        sNodeName = "rmi://" + aNodeAddress;
        try {
            // Init
            jbInit();
            // Add Listener
            tblAll.addMouseListener(new ContainerDoubleClickListener(this));
            // Connect to Monitor
            try {
                // reLookupMonitor also stores the handle in theNodeMonitor, which the thread and
                // the manifest fetch below then use.
                theNodeMonitor = reLookupMonitor();
                // whole entries compared, their aliases left out
                if (("," + System.getProperty("MONITOR.LIST") + ",").replaceAll("\\(.*?\\)", "").indexOf("," + aNodeAddress + ",") == -1) {
                    // Adds this node in its alias form only when the check above finds no match.
                    // Example: a list A(x),B is wrapped as ,A(x),B, and stripped to ,A,B,, then
                    // ,B, is searched for. B is found, so nothing is appended, while a node C
                    // would be appended.
                    System.setProperty("MONITOR.LIST", System.getProperty("MONITOR.LIST") + "," + aNodeAddress.toStringWithAlias());
                }
                // Created only after the lookup succeeds, so a failed lookup leaves appThread
                // null; dispose checks for that.
                appThread = new AppServerThread(this, theNodeMonitor);
                appThread.start();
                // Runs after the thread has started, so a failure here shows a message while the
                // thread keeps running.
                populateManifests(theNodeMonitor);
            } catch (Exception ex) {
                // The inner handler shows only the exception's message.
                JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Exception: " + ex.getMessage());
                Trace.ex(ex);
            }
        } catch (Exception ex) {
            // The outer handler is reached by failures in jbInit or in the listener setup, and
            // shows the whole exception text.
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Exception: " + ex);
            Trace.ex(ex);
        }
    }

    /**
     * Asks the monitor for its manifest names and adds one row per name; a null array adds
     * nothing. Each row pairs a ServerManifest over the local directory named by the
     * user.manifest_dir property with the status and activation date fetched from the monitor, so
     * each name costs two more remote calls. Exceptions propagate to the caller.
     */
    protected void populateManifests(INodeMonitor aNodeMonitor) throws Exception {
        String[] array = aNodeMonitor.getManifestNames();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length; i++) {
            modelManifests.addRow(new Object[]{new ServerManifest(new ServerManifestDirectory(new File(System.getProperty("user.manifest_dir"))), array[i]), aNodeMonitor.getManifestStatus(array[i]), aNodeMonitor.getManifestActivationDate(array[i])});
        }
    }

    /**
     * Valid rows run from 0 to rowCount-2, because the model's last row is not a container. The
     * same ContainerTuning object given to the dialog is sent back to the monitor, so the dialog's
     * edits must land on it. Nothing is sent when the dialog is not OK, and a false reply from the
     * monitor shows a failure message.
     */
    public void configureContainer() {
        int row = getSelection();
        if (row > -1 && row < model.getRowCount() - 1) {
            try {
                String containerName = model.getContainerSummary(row).getContainerName();
                ContainerTuning container = theNodeMonitor.getContainerTuning(containerName);
                ContainerTuningDlg dlg = new ContainerTuningDlg((Frame)CMSSwingUtilities.getWindowAncestor(this), "Configure Service Container", container);
                dlg.setVisible(true);
                if (dlg.isOK() && !theNodeMonitor.updateContainerTuning(container)) {
                    JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "The container was not able to be configured.");
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Exception: " + ex);
            }
        } else {
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "You must select a container to configure.");
        }
    }

    /**
     * The progress bar keeps its default range of 0 to 100, so the value is read as a CPU
     * percentage, and values outside that range are clamped by the bar's model.
     */
    public void updateCPU(int usedCpu) {
        progressCpu.setValue(usedCpu);
    }

    /**
     * Shows the size with a "kb" suffix and no space, so 2048 becomes "2048kb".
     */
    public void updateLogDirSize(int logSizeInKB) {
        fldLogSize.setText(logSizeInKB + "kb");
    }

    public void setCurrentManifest(String manifestName) {
    }

    /**
     * On-line is shown as dark blue text on green and off-line as white text on red; the label was
     * made opaque in jbInit, so the background is painted.
     */
    public void setOnline(boolean online) {
        if (online) {
            lblOnline.setBackground(Color.green);
            lblOnline.setForeground(new Color(0, 0, 175));
            lblOnline.setText("On-line");
        } else {
            lblOnline.setBackground(Color.red);
            lblOnline.setForeground(Color.white);
            lblOnline.setText("Off-line");
        }
    }

    /**
     * True for any index that getSelection returns, whether it comes from a table row or from a
     * container tab; -1 means neither is selected.
     */
    public boolean isContainerSelected() {
        return getSelection() > -1;
    }

    public boolean isServerAvailable() {
        return this.isServerAvailable;
    }

    /**
     * Only this setter changes the flag; makeServerAvailable does not touch it.
     */
    protected void setIsServerAvailable(boolean b) {
        this.isServerAvailable = b;
    }

    /**
     * Walks every container, each of its component names, and each component instance under that
     * name, calling setAvailable on each remote handle. A null container list does nothing. A
     * RemoteException thrown midway ends the walk and leaves the components already visited
     * changed.
     */
    public void makeServerAvailable(boolean b) throws RemoteException {
        ICMSContainer[] allContainers = theNodeMonitor.getAllContainers();
        int j;
        if (allContainers != null) {
            for (int i = 0; i < allContainers.length; i++) {
                String[] componentNames = allContainers[i].getComponents();
                for (j = 0; j < componentNames.length; j++) {
                    ICMSComponent[] components = allContainers[i].getCMSComponents(componentNames[j]);
                    for (int k = 0; k < components.length; k++) {
                        components[k].setAvailable(b);
                    }
                }
            }
        }
    }

    /**
     * Reads the tab pane directly; the local variable hides the selection field. Tab 0 gives false
     * without asking any panel, and a container tab asks the panel registered under its title.
     */
    public boolean isComponentSelected() {
        int selection = tabMain.getSelectedIndex();
        return selection > 0 && ((ContainerHolderPanel)htPanels.get(tabMain.getTitleAt(selection))).isComponentSelected();
    }

    public String getNamingAddress() {
        return sNodeName.substring(0, sNodeName.lastIndexOf("/"));
    }

    public INodeMonitor getNodeMonitor() {
        return theNodeMonitor;
    }

    /**
     * If the lookup throws, the field keeps its previous handle, because the assignment never
     * happens.
     */
    public INodeMonitor reLookupMonitor() throws Exception {
        theNodeMonitor = TuningHelper.lookupMonitor(sNodeName); // the window's own actions use the monitor found last
        return theNodeMonitor;
    }

    /**
     * A name not yet in the model gets a panel, an entry in htPanels and a placeholder tab before
     * its summary is added, so getInsertLocation is asked while the row is still absent. The model
     * then adds or merges the summary, and the tab recoloring is queued on the event thread.
     */
    public void updateContainer(ContainerSummary summary) {
        String containerName = summary.getContainerName();
        int currentSelection = tabMain.getSelectedIndex();
        Trace.out("Update Container:" + containerName);
        if (!model.isExists(containerName)) {
            Trace.out("Adding Componenet Panel");
            ContainerHolderPanel panel = new ContainerHolderPanel(containerName, this);
            // Adjust currentSelection
            int newInsertion = model.getInsertLocation(containerName) + 1;
            htPanels.put(containerName, panel);
            tabMain.insertTab(containerName, null, new JPanel(), null, newInsertion);
            // Adjust Tab Pane Width
            Dimension d = tabMain.getPreferredSize();
            // Grows the tab strip's preferred width by the new title's pixel width plus 20, so the
            // scroller's width covers all the tab titles.
            tabMain.setPreferredSize(new Dimension(((d.width + SwingUtilities.computeStringWidth(tabMain.getFontMetrics(tabMain.getFont()), containerName)) + 20), d.height));
            // Example: with tabs All, A and C, and C selected at index 2, suppose the model
            // reports insert location 1 for a new B, so B goes to tab 2. Since 2 <= 2, the
            // selected index is set to 3.
            if (newInsertion <= currentSelection) {
                tabMain.setSelectedIndex(++currentSelection);
            }
        }
        // Set Info
        if (summary != null) {
            model.addContainerSummary(summary);
        }
        // Must be on awt thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                checkForExceptions();
                tabMain.repaint();
            }
        });
    }

    /**
     * Vitals for a name without a panel are dropped; a panel exists only after a summary for that
     * name has passed through the other updateContainer.
     */
    public void updateContainer(String containerName, ContainerVitals[] vitals) {
        ContainerHolderPanel panel = (ContainerHolderPanel)htPanels.get(containerName);
        Trace.out("Update Container:" + containerName + vitals);
        if (panel != null) {
            panel.updateContainer(vitals);
        }
    }

    /**
     * Component vitals are routed the same way and passed on with the container UID; unknown
     * container names are ignored.
     */
    public void updateComponent(String containerName, String containerUID, List vitals) {
        Trace.out("*** updateComponent()->" + containerName + ":" + containerUID);
        ContainerHolderPanel panel = (ContainerHolderPanel)htPanels.get(containerName);
        if (panel != null) {
            panel.updateComponent(containerUID, vitals);
        }
    }

    /**
     * Returns null after telling the user when no container row is chosen, so callers must check
     * for null. The new frame gets the node's RMI name and the container name.
     */
    public GraphContainerInternalFrame getContainerGraphFrame(MainFrame frame) {
        int row = getSelection();
        if (row > -1 && row < model.getRowCount() - 1) {
            String containerName = model.getContainerSummary(row).getContainerName();
            return new GraphContainerInternalFrame(frame, sNodeName, containerName);
        } else {
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "You must select a container to graph.");
            return null;
        }
    }

    /**
     *  Builds the percentage graph frame for containers and components.
     *
     * @return the pie graph frame
     */
    public PieInternalFrame getPercentGraphFrame(MainFrame frame) {
        // One entry per container tab, the tab count minus the "All Containers" tab, read from
        // model rows 0 upward; this leaves out the model's last row. Cells are cast to String and
        // parsed, so a non-numeric cell throws NumberFormatException.
        int rows = tabMain.getTabCount() - 1;
        String[] labels = new String[rows];
        double[] txns = new double[rows];
        double[] instances = new double[rows];
        for (int i = 0; i < rows; i++) {
            //Get Labels for Containers
            labels[i] = (String)model.getValueAt(i, ContainerModel.CONTAINER_NAME);
            //Get Txn for Containers
            txns[i] = Double.parseDouble((String)model.getValueAt(i, ContainerModel.TOTAL_TXNS));
            //Get Instances
            instances[i] = Double.parseDouble((String)model.getValueAt(i, ContainerModel.CURRENT_SERVICES));
        }
        PercentageDataModel pmodelContainer = new PercentageDataModel(labels, txns, instances);
        pmodelContainer.setPointLabels(new String[]{"Transactions", "Containers"});
        //HM for the Component Summary
        HashMap hmTemp = new HashMap();
        //Create Component List
        Enumeration enumeration = htPanels.elements();
        // Components with the same name in different containers are merged: each ComponentVitals
        // entry adds its transaction count and one instance. Example: X with 10 transactions in
        // one container and 5 in another gives X 15 transactions and 2 instances.
        while (enumeration.hasMoreElements()) {
            ContainerHolderPanel pnl = (ContainerHolderPanel)enumeration.nextElement();
            ComponentVitals[] array = pnl.getAllComponentVitals();
            for (int i = 0; i < array.length; i++) {
                ComponentSummary compSummary = (ComponentSummary)hmTemp.get(array[i].getComponentName());
                if (compSummary == null) {
                    compSummary = new ComponentSummary(array[i].getComponentName());
                    hmTemp.put(array[i].getComponentName(), compSummary);
                }
                compSummary.setTotalTxns(compSummary.getTotalTxns() + array[i].getTotalTxnCount());
                compSummary.setCurrentInstance(compSummary.getCurrentInstance() + 1);
            }
        }//eO Component Creation
        int size = hmTemp.size();
        String[] complabels = (String[])hmTemp.keySet().toArray(new String[size]);
        // Sorting the labels makes the component order independent of hash order; both value
        // arrays are then filled in that sorted order.
        Arrays.sort(complabels);
        double[] comptxns = new double[size];
        double[] compinstances = new double[size];
        for (int i = 0; i < size; i++) {
            ComponentSummary compSumm = (ComponentSummary)hmTemp.get(complabels[i]);
            comptxns[i] = compSumm.getTotalTxns();
            compinstances[i] = compSumm.getCurrentInstance();
        }
        PercentageDataModel pmodelComponent = new PercentageDataModel(complabels, comptxns, compinstances);
        pmodelComponent.setPointLabels(new String[]{"Transactions", "Components"});
        // Two data sets are passed: containers first, components second.
        return new PieInternalFrame(frame, new PercentageDataModel[]{pmodelContainer, pmodelComponent}, sNodeName);
    }

    /**
     * Uses the selection field. On tab 0 the title "All Containers" finds no panel in htPanels,
     * unless a container has that very name, so nothing happens.
     */
    public void removeComponent() {
        String containerName = tabMain.getTitleAt(selection);
        ContainerHolderPanel pnl = (ContainerHolderPanel)htPanels.get(containerName);
        if (pnl != null) {
            pnl.removeComponent();
        }
    }

    /**
     * Prefers the selected table row; when no row is selected, it falls back to the tab index
     * minus one. Example: with no row selected and tab 3 selected it returns row 2, while tab 0
     * gives -1 for no container.
     */
    public int getSelection() {
        int index = tblAll.getSelectedRow();
        if ((index < 0) || (index > model.getRowCount() - 1)) {
            index = tabMain.getSelectedIndex() - 1;
        }
        return index;
    }

    /**
     * Asks twice: OK/Cancel to delete, then Yes/No to shut down the container's processes first
     * through its panel. The removal request goes to the monitor whatever the second answer was.
     * The local row, panel and tab are dropped only when the monitor returns true; a false reply
     * changes nothing and shows nothing.
     */
    public void removeContainer() {
        int row = getSelection();
        if (row > -1 && row < model.getRowCount() - 1) {
            try {
                int option = JOptionPane.showConfirmDialog(CMSSwingUtilities.getWindowAncestor(this), "Are you sure you want to delete this container?", "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                if (option == JOptionPane.OK_OPTION) {
                    String containerName = model.getContainerSummary(row).getContainerName();
                    int ans = JOptionPane.showConfirmDialog(CMSSwingUtilities.getWindowAncestor(this), "Would you like to request to shut down all processes of this container?", "Shut Down", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (ans == JOptionPane.YES_OPTION) {
                        ContainerHolderPanel pnl = (ContainerHolderPanel)htPanels.get(containerName);
                        if (pnl != null) {
                            pnl.shutdownAllContainers();
                        }
                    }
                    if (theNodeMonitor.removeContainerTuning(containerName)) {
                        // Switches to tab 0 before the tab is removed, so stateChanged swaps
                        // pnlAll in while the removed container's tab and panel still exist.
                        showAll();
                        model.removeContainer(containerName);
                        htPanels.remove(containerName);
                        tabMain.removeTabAt(tabMain.indexOfTab(containerName));
                    }
                }
            } catch (Exception ex) {
                Trace.ex(ex);
                JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Exception: " + ex);
            }
        } else {
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "You must select a container to delete.");
        }
    }

    /**
     * Stops the background thread before the frame goes away; appThread is null when the
     * constructor failed before creating it.
     */
    public void dispose() {
        if (appThread != null) {
            appThread.stopThread();
        }
        super.dispose();
    }

    /**
     * Selecting tab 0 runs stateChanged when tab 0 was not already selected, and the bar is
     * scrolled back to its left end.
     */
    public void showAll() {
        tabMain.setSelectedIndex(0);
        hbar.setValue(0);
    }

    /**
     * Component actions need a container tab: on tab 0 they return at once, and otherwise they
     * pass to the panel named by the tab title, doing nothing when no panel has that name.
     */
    public void addComponent() {
        if (selection == 0) {
            return;
        }
        String containerName = tabMain.getTitleAt(selection);
        ContainerHolderPanel pnl = (ContainerHolderPanel)htPanels.get(containerName);
        if (pnl != null) {
            pnl.addComponent();
        }
    }

    public void configureComponent() {
        if (selection == 0) {
            return;
        }
        String containerName = tabMain.getTitleAt(selection);
        ContainerHolderPanel pnl = (ContainerHolderPanel)htPanels.get(containerName);
        if (pnl != null) {
            pnl.configureComponent();
        }
    }

    public void startComponent() {
        if (selection == 0) {
            return;
        }
        String containerName = tabMain.getTitleAt(selection);
        ContainerHolderPanel pnl = (ContainerHolderPanel)htPanels.get(containerName);
        if (pnl != null) {
            pnl.startComponent();
        }
    }

    public void shutdownComponent() {
        if (selection == 0) {
            return;
        }
        String containerName = tabMain.getTitleAt(selection);
        ContainerHolderPanel pnl = (ContainerHolderPanel)htPanels.get(containerName);
        if (pnl != null) {
            pnl.shutdownComponent();
        }
    }

    /**
     * The wizard returns the new container's name, or null when it is cancelled. A summary
     * carrying only the name goes through updateContainer, which gives a new name its row, tab and
     * panel.
     */
    public void addContainer() {
        String containerName = ContainerWizard.launchWizard(theFrame, theNodeMonitor);
        if (containerName != null) {
            updateContainer(new ContainerSummary(containerName));
        }
    }

    /**
     * Sends a start request for the selected container and reports the monitor's true or false
     * reply; a remote exception is traced and shown.
     */
    public void startContainer() {
        int row = getSelection();
        if (row > -1 && row < model.getRowCount() - 1) {
            try {
                String containerName = model.getContainerSummary(row).getContainerName();
                if (theNodeMonitor.startContainer(containerName)) {
                    JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "A container has been requested to start.");
                } else {
                    JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "The start request has failed.");
                }
            } catch (Exception ex) {
                Trace.ex(ex);
                JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Exception: " + ex);
            }
        } else {
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "You must select a container to start.");
        }
    }

    public void shutdownContainer() {
        int row = getSelection();
        if (row > -1 && row < model.getRowCount() - 1) {
            // On tab 0 the name comes from the selected table row, and otherwise from the current
            // tab title. No confirmation is asked here; the request is passed to that container's
            // panel.
            String containerName = selection == 0 ? model.getContainerSummary(row).getContainerName() : tabMain.getTitleAt(selection);
            ContainerHolderPanel pnl = (ContainerHolderPanel)htPanels.get(containerName);
            if (pnl != null) {
                pnl.shutdownContainer();
            }
        } else {
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "You must select a container to shutdown.");
        }
    }

    /**
     * On tab 0 the log dialog is built here from the selected row's container name and the UIDs
     * its panel reports. On a container tab, the call is passed to that tab's panel.
     */
    public void showLogging() {
        if (selection == 0) {
            int row = getSelection();
            if (row >= 0) {
                String containerName = model.getContainerSummary(row).getContainerName();
                ContainerHolderPanel pnl = (ContainerHolderPanel)htPanels.get(containerName);
                String[] containerUids = pnl.getContainerUIDs();
                ContainerLoggingDlg dlg = new ContainerLoggingDlg(theNodeMonitor, (Frame)CMSSwingUtilities.getWindowAncestor(this), containerName, containerUids);
                dlg.setVisible(true);
            } else {
                JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "You must select a container to view its logs.");
            }
        } else {
            ContainerHolderPanel pnl = (ContainerHolderPanel)htPanels.get(tabMain.getTitleAt(selection));
            pnl.showLogging();
        }
    }

    /**
     * Reacts only when the selected tab has really changed. The old tab's text color is restored
     * before the selection moves. Then the table row is synced, which fires the table's selection
     * listener and updates the buttons. Last, the panel is swapped and the exception marks are
     * redrawn.
     */
    public void stateChanged(ChangeEvent e) {
        if (selection == tabMain.getSelectedIndex()) {
            return;
        }
        // Restore Fore Ground
        if (tabMain.getBackgroundAt(selection) == Color.red) {
            // Red tabs carry white text. The comparison is by reference and matches the Color.red
            // constant that setTabException sets.
            tabMain.setForegroundAt(selection, Color.white);
        } else {
            tabMain.setForegroundAt(selection, Color.black);
        }
        selection = tabMain.getSelectedIndex();
        // Set Table Selected
        if (selection > 0) {
            // Tab i selects table row i-1.
            tblAll.setRowSelectionInterval(selection - 1, selection - 1);
        } else {
            tblAll.clearSelection();
        }
        // Set To Blue
        if (tabMain.getBackgroundAt(selection) != Color.red) {
            // A red tab keeps its white text; any other selected tab turns blue to mark the
            // selection.
            tabMain.setForegroundAt(selection, Color.blue);
        }
        pnlCenter.removeAll();
        JPanel pnl = pnlAll;
        if (selection > 0) {
            pnl = (JPanel)htPanels.get(tabMain.getTitleAt(selection));
        }
        // The incoming panel is sized to the area it replaces before it is added, and validate
        // then lays it out.
        pnl.setPreferredSize(pnlCenter.getSize());
        pnlCenter.add(pnl);
        pnlCenter.validate();
        // Recomputed after every move, since "left" and "right" are relative to the selected tab.
        checkForExceptions();
        theFrame.updateMenus();
        repaint();
    }

    /**
     * Both sides exclude the selected tab and tab 0, and each check also resets or sets the colors
     * of the tabs it visits.
     */
    private void checkForExceptions() {
        // To the left
        if (isExceptionToLeft()) {
            hbar.setColor(Color.red, 3);
        } else {
            hbar.setColor(null, 3);
        }
        // To the right
        if (isExceptionToRight()) {
            hbar.setColor(Color.red, 2);
        } else {
            hbar.setColor(null, 2);
        }
    }

    /**
     * Walks model rows from selection-2 down to 0, which are tabs selection-1 down to 1, and stops
     * at the first exception. That tab turns red and true is returned, while tabs beyond it keep
     * their old colors. Example: with tab 3 selected, rows 1 and 0 (tabs 2 and 1) are checked;
     * with tab 0 or 1 selected there is nothing to check.
     */
    private boolean isExceptionToLeft() {
        if (selection >= 2) {
            for (int i = selection - 2; i >= 0; i--) {
                if (((Boolean)model.getValueAt(i, ContainerModel.EXCEPTION_OCCURRED)).booleanValue()) {
                    setTabException(i + 1, true);
                    return true;
                } else {
                    setTabException(i + 1, false);
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Walks model rows from selection up to the tab count minus 2, which are tabs selection+1 up
     * to the last tab, and stops at the first exception in the same way. Example: with five
     * container tabs and tab 3 selected, rows 3 and 4 (tabs 4 and 5) are checked.
     */
    private boolean isExceptionToRight() {
        if (selection >= 0) {
            for (int i = selection; i < (tabMain.getTabCount() - 1); i++) {
                if (((Boolean)model.getValueAt(i, ContainerModel.EXCEPTION_OCCURRED)).booleanValue()) {
                    setTabException(i + 1, true);
                    return true;
                } else {
                    setTabException(i + 1, false);
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Writes the header and then the footer as tab-separated lines. A cancelled dialog leaves the
     * totals reset and writes nothing.
     */
    public void exportInfo() {
        try {
            totalInstances = 0;
            totalTxns = 0;
            // Throw down the Dialog
            JFileChooser chooser = new JFileChooser();
            chooser.addChoosableFileFilter(filterExcell);
            int returnVal = chooser.showSaveDialog(CMSSwingUtilities.getWindowAncestor(this));
            if (!(returnVal == JFileChooser.APPROVE_OPTION)) {
                return;
            }
            File file = chooser.getSelectedFile();
            // The old file is deleted first because RandomAccessFile in "rw" mode writes over an
            // existing file without shortening it, which would leave stale bytes after a shorter
            // export.
            if (file.exists()) {
                file.delete();
            }
            // Write Info
            try (RandomAccessFile ra = new RandomAccessFile(file, "rw")) {
                // writeBytes keeps only the low eight bits of each character, so only single-byte
                // text is written unchanged.
                ra.writeBytes(getExportHeader());
                ra.writeBytes(getExportFooter());
            }
        } catch (Exception ex) {
            Trace.ex(ex);
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Exception: " + ex);
        }
    }

    public void setUpdating(boolean isUpdating) {
        setTitle("Containers: " + sNodeName.substring("rmi://".length()) + (isUpdating ? " (Updating...)" : ""));
    }

    /**
     * An index at or past the tab count is ignored. Red with white text marks an exception;
     * otherwise the tab returns to the tab pane's own background with black text.
     * checkForExceptions never passes the selected tab, so that tab's blue text is left alone.
     */
    public void setTabException(int index, boolean exp) {
        try {
            if (index >= tabMain.getTabCount()) {
                return;
            }
            if (exp) {
                tabMain.setBackgroundAt(index, Color.red);
                tabMain.setForegroundAt(index, Color.white);
            } else {
                tabMain.setBackgroundAt(index, tabMain.getBackground());
                tabMain.setForegroundAt(index, Color.black);
            }
            tabMain.repaint();
        }
        catch (ArrayIndexOutOfBoundsException e) {
            Trace.out("AppServerInternalFrame.setTabException()->" + e);
        }
    }

    /**************************************************************************************************************
     *
     *  Export Methods
     *
     ****************************************************************************************************************/
    private String getVitalRow(ComponentVitals vitals) {
        SimpleDateFormat rowFmt = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        StringBuffer buf = new StringBuffer();
        buf.append(vitals.getComponentName() + "\t");
        // Number of Txns
        buf.append(vitals.getTotalTxnCount() + "\t");
        // Max Connections
        buf.append(vitals.getMaxConnection() + "\t");
        // Max Connection Time
        if (vitals.getMaxConnectionTime() == null) {
            buf.append("Unknown\t");
        } else {
            // The time is written after a leading space in the pattern MM/dd/yyyy hh:mm a, on a
            // 12-hour clock.
            buf.append(" " + rowFmt.format(vitals.getMaxConnectionTime()) + "\t");
        }
        // Time Up in Hours
        buf.append(convertMillisToHours(vitals.getMillisUp()) + "\t");
        return buf.toString();
    }

    /**
     * The first line is the node's RMI name, a tab, a space and the current time. The second line
     * holds ten tab-separated column titles and ends with a line break.
     */
    private String getExportHeader() {
        SimpleDateFormat headerFmt = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        StringBuffer buf = new StringBuffer();
        buf.append(sNodeName + "\t");
        buf.append(" " + headerFmt.format(new Date()) + "\n");
        // Column Headers
        buf.append("Component" + "\t");
        buf.append("Total Txns" + "\t");
        buf.append("Max Threads" + "\t");
        buf.append("Max Threads Time" + "\t");
        buf.append("Avg Txn/Min" + "\t");
        buf.append("Hours Up" + "\t");
        buf.append("Total Heap" + "\t");
        buf.append("Free Heap" + "\t");
        buf.append("CPU %" + "\t");
        buf.append("Memory" + "\n");
        return buf.toString();
    }

    /**
     * A line of equals signs, then two label-and-value lines for the instance and transaction
     * totals.
     */
    private String getExportFooter() {
        StringBuffer buf = new StringBuffer();
        buf.append("===============================" + "\n");
        buf.append("Total Instances" + "\t");
        buf.append(totalInstances + "\n");
        buf.append("Total Txns" + "\t");
        buf.append(totalTxns + "\n");
        return buf.toString();
    }

    /**
     * Divides by 3,600,000 milliseconds per hour and always shows two decimals, so 5,400,000 gives
     * "1.50 Hours".
     */
    private String convertMillisToHours(long millis) {
        DecimalFormat fmt = new DecimalFormat("###0.00");
        return fmt.format(millis / 3600000.0) + " Hours";
    }

    /**
     * Always shows two decimals, so 12.5 gives "12.50".
     */
    private String displayAvgTxn(double txns) {
        DecimalFormat fmt = new DecimalFormat("###0.00");
        return fmt.format(txns);
    }

    /**
     * Divides by 1,000,000, and "###.##" shows at most two decimals with trailing zeros dropped,
     * so 2,500,000 gives "2.5 Megs".
     */
    private String displayMemory(long memory) {
        DecimalFormat fmt = new DecimalFormat("###.##");
        return fmt.format(memory / 1000000.0) + " Megs";
    }

    /**
     * Returns the live tab pane itself, so selection changes made through it reach stateChanged.
     */
    public JTabbedPane getTabbedPane() {
        return this.tabMain;
    }

    /**
     * Only Configure and Logging follow the table selection; New and Events stay enabled.
     */
    private void setButtonsEnabled(boolean b) {
        btnConfigure.setEnabled(b);
        btnLogging.setEnabled(b);
    }

    /**
     * Builds and wires the window. It is called from the constructor before any monitor call, so
     * both tables exist when data first arrives.
     */
    private void jbInit() throws Exception {
        setSize(750, 430);
        // Closing only hides the frame; the internal frame listener added at the end of this
        // method is what reacts to the close.
        setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
        setFrameIcon(CMSImageIcons.getInstance().getBox());
        // Components
        JLabel lblCpuPct = new JLabel();
        JLabel lblRelease = new JLabel();
        JLabel lblLogSize = new JLabel();
        JPanel pnlNorth = new JPanel();
        JPanel pnlManifest = new JPanel();
        JTabbedPane tabInfo = new JTabbedPane(JTabbedPane.RIGHT);
        JScrollPane paneManifests = new JScrollPane(tblManifests);
        // Properties
        progressCpu.setStringPainted(true);
        scroller.setHorizontalScrollBar(hbar);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scroller.setPreferredSize(new Dimension(225, 46));
        pnlToolBar.setBorder(BorderFactory.createEtchedBorder());
        pnlToolBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
        btnLogging.setToolTipText("View Container Logging...");
        btnLogging.setText("Logging");
        btnLogging.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showLogging();
            }
        });
        btnConfigure.setToolTipText("Configure Container...");
        btnConfigure.setText("Configure");
        btnConfigure.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                configureContainer();
            }
        });
        btnNew.setToolTipText("New Container...");
        btnNew.setText("New");
        btnNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addContainer();
            }
        });
        pnlNorth.setPreferredSize(new Dimension(10, 120));
        pnlNorth.setLayout(new GridBagLayout());
        lblOnline.setBorder(BorderFactory.createRaisedBevelBorder());
        lblOnline.setOpaque(true);
        lblOnline.setPreferredSize(new Dimension(150, 25));
        lblOnline.setHorizontalAlignment(SwingConstants.CENTER);
        lblOnline.setBackground(Color.red);
        lblOnline.setForeground(Color.white);
        lblOnline.setText("Status...");
        lblCpuPct.setText("Cpu:");
        lblRelease.setText("Release:");
        fldRelease.setText("Unknown");
        lblLogSize.setText("Logging Directory Size:");
        fldLogSize.setText("0");
        pnlManifest.setLayout(new GridBagLayout());
        JComboBox cboStatus = new JComboBox();
        cboStatus.addItem("INSTALL");
        cboStatus.addItem("REMOVE");
        cboStatus.addItem("WAIT");
        // Starts with no item chosen, so getSelectedItem returns null until a cell value is loaded
        // or the user picks one; the listener's null check returns in that case.
        cboStatus.setSelectedIndex(-1);
        // Acts only when the combo's value equals the row's stored status, as the check below
        // requires. A change to WAIT is sent at once, INSTALL or REMOVE needs a Yes first, and a
        // RemoteException is reported in an error dialog.
        cboStatus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = tblManifests.getSelectedRow();
                if (row == -1) {
                    return;
                }
                // TODO: May have to check bounds
                String name = ((ServerManifest)modelManifests.getValueAt(row, 0)).getName();
                String status = (String)cboStatus.getSelectedItem();
                // A click loads its cell into the combo before the selection moves; a pick is already in the selected row
                if ((name == null) || (status == null) || !status.equals(modelManifests.getValueAt(row, ManifestModel.STATUS))) {
                    return;
                }
                // Confirm this baby
                if (!status.equals("WAIT")) {
                    int ans = JOptionPane.showConfirmDialog(theFrame, "Are you sure you want to change the status of this manifest?");
                    if (ans != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                // Call setStatus
                try {
                    theNodeMonitor.setManifestStatus(name, status);
                } catch (java.rmi.RemoteException re) {
                    JOptionPane.showMessageDialog(AppServerInternalFrame.this, "Exception: " + re, "Manifest Status", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        // Drop targets sit on the table and on its viewport, so a drop on the empty area below the
        // rows is handled too.
        tblManifests.setDropTarget(new DropTarget(tblManifests, new ManifestDropListener()));
        paneManifests.getViewport().setDropTarget(new DropTarget(paneManifests.getViewport(), new ManifestDropListener()));
        tblManifests.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // These header names must match ManifestModel's column names exactly, or getColumn throws
        // IllegalArgumentException.
        tblManifests.getColumn("Manifest Name").setCellRenderer(new ManifestRenderer(this));
        tblManifests.getColumn("Status").setCellEditor(new DefaultCellEditor(cboStatus));
        tblManifests.getColumn("Activation Date").setCellRenderer(new ActivationDateRenderer(this));
        tblManifests.getColumn("Activation Date").setCellEditor(new ActivationDateEditor(this));
        tblManifests.setToolTipText("Drag manifests here from Manifest List");
        paneManifests.getViewport().setToolTipText("Drag manifests here from Manifest List");
        // Sorted Header Renderer.
        SortedHeaderRenderer headerRenderer = new SortedHeaderRenderer(modelManifests);
        // One header renderer, built over the manifest model, is shared by every column.
        for (int i = tblManifests.getColumnCount() - 1; i >= 0; i--) {
            tblManifests.getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
        }
        tblManifests.getTableHeader().setReorderingAllowed(false);
        tblManifests.getTableHeader().addMouseListener(new ManifestHeaderSortListener(this));
        tabInfo.setPreferredSize(new Dimension(10, 100));
        btnEvent.setText("Events");
        btnEvent.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EventLoggingDlg dlg = new EventLoggingDlg(theNodeMonitor, (Frame)CMSSwingUtilities.getWindowAncestor(AppServerInternalFrame.this));
                dlg.setVisible(true);
            }
        });
        // Adding Components
        getContentPane().add(scroller, BorderLayout.NORTH);
        // pnlCenter starts out showing pnlAll, which matches the initial selection of 0.
        pnlCenter.setLayout(new GridLayout());
        pnlCenter.add(pnlAll);
        getContentPane().add(pnlCenter, BorderLayout.CENTER);
        pnlAll.setLayout(new BorderLayout());
        pnlAll.add(tabInfo, BorderLayout.NORTH);
        tabInfo.addTab("Info", pnlNorth);
        tabInfo.addTab("Manifest", pnlManifest);
        // Manifest Panel
        pnlManifest.add(paneManifests, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // North Panel
        pnlNorth.add(progressCpu, new GridBagConstraints(3, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 10, 10), 0, 0));
        pnlNorth.add(lblRelease, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        pnlNorth.add(fldRelease, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
        pnlNorth.add(lblLogSize, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 30, 0, 0), 0, 0));
        pnlNorth.add(fldLogSize, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
        pnlNorth.add(lblCpuPct, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 20, 10, 0), 0, 0));
        pnlNorth.add(lblOnline, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 10, 0), 0, 0));
        // Containers Panel
        pnlAll.add(paneAll, BorderLayout.CENTER);
        pnlToolBar.add(btnConfigure, null);
        pnlToolBar.add(btnNew, null);
        pnlToolBar.add(btnEvent, null);
        pnlToolBar.add(btnLogging, null);
        pnlAll.add(pnlToolBar, BorderLayout.SOUTH);
        // Tab 0 has no component of its own; its content is pnlAll, shown through pnlCenter.
        tabMain.addTab("All Containers", null);
        // Starting width; updateContainer adds each new container title's width to it.
        tabMain.setPreferredSize(new Dimension(120, 9));
        // Blue marks the selected tab, the same mark that stateChanged gives later selections.
        tabMain.setForegroundAt(0, Color.blue);
        // Registered after tab 0 exists, so stateChanged only sees later tab changes.
        tabMain.addChangeListener(this);
        // One renderer instance draws every column of the container table.
        TextRenderer renderer = new TextRenderer(this);
        for (int x = 0; x < tblAll.getColumnCount(); x++) {
            tblAll.getColumnModel().getColumn(x).setCellRenderer(renderer);
        }
        tblAll.getColumnModel().getColumn(0).setPreferredWidth(200);
        tblAll.setRowSelectionAllowed(true);
        tblAll.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Add listener for the internal frame
        addInternalFrameListener(new DisposeOnCloseListener(this));
        // Add listener for the All Containers JTable
        tblAll.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Disabled when the model's last row is selected. With an empty model and no
                // selection, -1 equals rowCount-1, so the buttons are disabled then too.
                setButtonsEnabled(tblAll.getSelectedRow() != model.getRowCount() - 1);
                theFrame.updateMenus();
            }
        });
    }

    /**************************************************************************************************************
     *
     *  Drop Manifest Listener
     *
     ****************************************************************************************************************/
    private class ManifestDropListener implements DropTargetListener {
        public void dragOver(DropTargetDragEvent dtde) {
        }

        public void dropActionChanged(DropTargetDragEvent dtde) {
        }

        public void dragExit(DropTargetEvent dte) {
        }

        public void dragEnter(DropTargetDragEvent dtde) {
            // Every drag is accepted as a move on entry; the data flavor is checked only at drop
            // time.
            dtde.acceptDrag(DnDConstants.ACTION_MOVE);
        }

        /**
         * The dropped string is the name of a manifest in the local manifest directory. Its zip
         * bytes are sent to the monitor, then a row with the monitor's status and date is added
         * and selected. Existing rows are not checked, so a repeated name adds another row. The
         * default cursor is restored in finally on every path.
         */
        public void drop(DropTargetDropEvent dtde) {
            try {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // DataFlavor
                Transferable transferable = dtde.getTransferable();
                if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    dtde.acceptDrop(DnDConstants.ACTION_MOVE);
                    String name = (String)transferable.getTransferData(DataFlavor.stringFlavor);
                    ServerManifest man = new ServerManifest(new ServerManifestDirectory(new File(System.getProperty("user.manifest_dir"))), name);
                    theNodeMonitor.createManifest(name, man.getAsZipFileBytes());
                    modelManifests.addRow(new Object[]{man, theNodeMonitor.getManifestStatus(name), theNodeMonitor.getManifestActivationDate(name)});
                    tblManifests.repaint();
                    tblManifests.setRowSelectionInterval(modelManifests.getRowCount() - 1, modelManifests.getRowCount() - 1);
                    dtde.getDropTargetContext().dropComplete(true);
                } else {
                    dtde.rejectDrop();
                }
            } catch (Exception ex) {
                Trace.ex(ex);
                JOptionPane.showMessageDialog(AppServerInternalFrame.this, "Exception: " + ex, "Drop Manifest", JOptionPane.ERROR_MESSAGE);
                dtde.rejectDrop();
            } finally {
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**************************************************************************************************************
     *
     *  Table Text Renderer
     *
     ****************************************************************************************************************/
    private static class TextRenderer extends JLabel implements TableCellRenderer {
        /**
         * Rows within range are drawn with these defaults, white background and dark blue text.
         */
        private Color DefaultBackground;
        private Color DefaultForeground;
        ImageIcon greenIcon;
        ImageIcon redIcon;

        /**
         * Bold 12-point font; the label is opaque, so the background set for each cell is painted.
         */
        public TextRenderer(AppServerInternalFrame owner) {
            greenIcon = null;
            redIcon = null;
            setFont(new Font("Helvetica", Font.BOLD, 12));
            DefaultBackground = Color.white;
            DefaultForeground = new Color(0, 0, 175);
            greenIcon = CMSImageIcons.getInstance().getGreenBall();
            redIcon = CMSImageIcons.getInstance().getRedBall();
            setOpaque(true);
        }

        /**
         * One label is reused for every cell, so the alignment, text, icon and colors are all set
         * on each call. Boolean cells show a red ball for true and a green one for false; other
         * values show their text.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            ContainerModel model = (ContainerModel)table.getModel();
            // The view row is used directly as the model row.
            ContainerSummary att = model.getContainerSummary(row);
            if (col == ContainerModel.CONTAINER_NAME) {
                setHorizontalAlignment(SwingConstants.LEFT);
            } else {
                setHorizontalAlignment(SwingConstants.CENTER);
            }
            // Set text or icon
            if (value instanceof Boolean) {
                setText("");
                setIcon(((Boolean)value).booleanValue() ? redIcon : greenIcon);
            } else {
                setText(value.toString());
                setIcon(null);
            }
            // Highlight containers whose instance count is outside the configured range
            if ((att.getInstanceCount() >= att.getMinCompCount()) && (att.getInstanceCount() <= att.getMaxCompCount())) {
                // The range is inclusive at both ends. Selected rows are white on dark blue, and
                // other rows dark blue on white.
                if (isSelected) {
                    setForeground(Color.white);
                    setBackground(DefaultForeground);
                } else {
                    setForeground(DefaultForeground);
                    setBackground(Color.white);
                }
            } else {
                // An out-of-range count uses orange. Example: min 2 and max 4 with 5 instances
                // gives orange text, or white on orange when selected.
                if (isSelected) {
                    setForeground(Color.white);
                    setBackground(new Color(222, 146, 0));
                } else {
                    setForeground(new Color(222, 146, 0));
                    setBackground(Color.white);
                }
            }
            return this;
        }
    }

    /**
     * Shows a ServerManifest by its name; other values keep the default rendering.
     */
    private static class ManifestRenderer extends DefaultTableCellRenderer {

        private ManifestRenderer(AppServerInternalFrame owner) {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value instanceof ServerManifest) {
                setText(((ServerManifest)value).getName());
            }
            return this;
        }
    }

    /**
     * Formats Date values as M/dd/yyyy; a cell holding anything else keeps the default text set by
     * the superclass.
     */
    private static class ActivationDateRenderer extends DefaultTableCellRenderer {
        SimpleDateFormat df;

        private ActivationDateRenderer(AppServerInternalFrame owner) {
            df = new SimpleDateFormat("M/dd/yyyy");
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value instanceof Date) {
                setText(df.format((Date)value));
            }
            return this;
        }
    }

    /**
     * Edits activation dates with a spin field in place of the text field that DefaultCellEditor
     * was built with.
     */
    static class ActivationDateEditor extends DefaultCellEditor {
        SimpleDateFormat df;
        JCSpinField spinField;
        AppServerInternalFrame frame;

        class Delegate extends EditorDelegate {}

        /**
         * The JTextField passed to super only satisfies DefaultCellEditor's constructor. The
         * inherited protected fields editorComponent and delegate are then replaced by the spin
         * field and an ActivationDateDelegate. The date validator masks input, and value changes
         * go to an ActivationDateListener.
         */
        public ActivationDateEditor(AppServerInternalFrame owner) {
            super(new JTextField());
            frame = owner;
            df = new SimpleDateFormat("M/dd/yyyy");
            spinField = new JCSpinField();
            JCDateValidator validator = new JCDateValidator();
            validator.setMaskInput(true);
            spinField.setValidator(validator);
            spinField.setEditable(true);
            spinField.getIncrementArrow().setEnabled(true);
            spinField.getDecrementArrow().setEnabled(true);
            editorComponent = spinField;
            delegate = new ActivationDateDelegate(this);
            spinField.addValueListener(new ActivationDateListener(this));
        }

        /**
         * A Date value is loaded into the spin field as a Calendar; any other value leaves the
         * field holding what it last showed.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            if (value instanceof Date) {
                Calendar cal = Calendar.getInstance();
                cal.setTime((Date)value);
                spinField.setValue(cal);
            }
            return spinField;
        }
    }

    /**************************************************************************************************************
     *
     *  File Filter for Accepting Files
     *
     ****************************************************************************************************************/
    private final FileFilter filterExcell = new ExcelFileFilter(this);
}
