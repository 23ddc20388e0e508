/*
 * Builds the application's main window: a menu bar, a toolbar, a status bar and a desktop pane
 * that hosts internal frames for node monitors, client browsers, naming browsers, manifests and
 * graphs. Menu actions from MenuSupply call back into the public methods here, which mostly cast
 * the currently active internal frame to the expected type and delegate to it. The active frame is
 * tracked in currentFrame by a listener attached to every frame shown through showInternalFrame,
 * and each activation or close re-runs updateMenus so that only the actions valid for that frame
 * type stay enabled. Graph frames come either from the live data of the active frame or from a
 * file, which is read as a serialized store or, failing that, as XML. Closing the window saves its
 * size and location before the process exits.
 */
package com.zentelio.mc;

import com.zentelio.cr.config.ConfigMgr;
import com.zentelio.cr.node.ComponentVitals;
import com.zentelio.cr.node.ContainerVitals;
import com.zentelio.cr.node.ContainerVitalsHolder;
import com.zentelio.cr.node.PerformanceVital;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.bean.JCMSToolBar;
import com.zentelio.cr.swing.dlg.AboutDlg;
import com.zentelio.cr.util.ObjectStore;
import com.zentelio.cr.util.ObjectStoreException;
import com.zentelio.cr.util.Trace;
import com.zentelio.cr.xml.DefaultObjectXML;
import com.zentelio.mc.client.ClientBrowserFrame;
import com.zentelio.mc.graphing.GraphComponentInternalFrame;
import com.zentelio.mc.graphing.GraphContainerInternalFrame;
import com.zentelio.mc.graphing.GraphPerformanceInternalFrame;
import com.zentelio.mc.graphing.IGraphFrame;
import com.zentelio.mc.graphing.PieInternalFrame;
import com.zentelio.mc.manifest.ManifestInternalFrame;
import com.zentelio.mc.messaging.NetworkViewFrame;
import com.zentelio.mc.naming.NamingBrowserFrame;
import com.zentelio.mc.server.AppServerInternalFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.filechooser.FileFilter;

public class MainFrame extends JFrame {

    private ConfigMgr config;
    /**
     * Holds the internal frame that was activated last. It starts as a blank JInternalFrame rather
     * than null, and returns to one when the active frame closes, so every instanceof test in
     * updateMenus is simply false and no null check is needed.
     */
    JInternalFrame currentFrame = new JInternalFrame();
    private JDesktopPane deskPane = new JDesktopPane();
    JCMSToolBar toolbar = new JCMSToolBar();
    JLabel statusbar = new JLabel();
    JMenu menuFile = new JMenu("File");
    JMenu menuContainer = new JMenu("Container");
    JMenu menuComponent = new JMenu("Component");
    JMenu menuClient = new JMenu("Client");
    JMenu menuGraph = new JMenu("Graph");

    /**
     * Starts checked. Its listener switches the availability of all components in the active node
     * frame, and updateMenus enables it only while that frame is an AppServerInternalFrame.
     */
    JCheckBoxMenuItem mAvailable = new JCheckBoxMenuItem("Available", CMSImageIcons.getInstance().getComponentConnect(), true);

    //Actions
    MenuSupply.MenuContainerNew mNewCont;
    /**
     * Action objects are kept as fields, unlike the ones local to jbInit, because updateMenus
     * changes their enabled state whenever the active frame changes.
     */
    MenuSupply.MenuContainerConfigure mConCont;
    MenuSupply.MenuContainerLogs mLogsCont;
    MenuSupply.MenuContainerDelete mDelCont;
    MenuSupply.MenuContainerStart mStartCont;
    MenuSupply.MenuContainerShutdown mShtdnCont;
    MenuSupply.MenuComponentNew mNewComp;
    MenuSupply.MenuComponentDelete mDelComp;
    MenuSupply.MenuComponentConfigure mConComp;
    MenuSupply.MenuComponentLogs mLogsComp;
    MenuSupply.MenuComponentStart mStartComp;
    MenuSupply.MenuComponentShutdown mShtdnComp;
    MenuSupply.MenuGraphOpen mChartOpen;
    MenuSupply.MenuGraphVitals mVitals;
    MenuSupply.MenuGraphPercent mPercent;
    MenuSupply.MenuOptionsExport mExport;
    MenuSupply.MenuOptionsChart mChart;

    public MainFrame() {
        try {
            // Order matters here. The static frame reference in MenuSupply is set before any
            // action is built, and every action field is assigned before jbInit runs, since jbInit
            // adds them to the menus and toolbar and ends by calling updateMenus on them.
            MenuSupply.theFrame = this;
            //Startup Main window
            mNewCont = new MenuSupply.MenuContainerNew();
            mConCont = new MenuSupply.MenuContainerConfigure();
            mStartCont = new MenuSupply.MenuContainerStart();
            mShtdnCont = new MenuSupply.MenuContainerShutdown();
            mDelCont = new MenuSupply.MenuContainerDelete();

            mNewComp = new MenuSupply.MenuComponentNew();
            mDelComp = new MenuSupply.MenuComponentDelete();
            mStartComp = new MenuSupply.MenuComponentStart();
            mShtdnComp = new MenuSupply.MenuComponentShutdown();
            mConComp = new MenuSupply.MenuComponentConfigure();
            mLogsComp = new MenuSupply.MenuComponentLogs();
            mLogsCont = new MenuSupply.MenuContainerLogs();
            mChartOpen = new MenuSupply.MenuGraphOpen();
            mVitals = new MenuSupply.MenuGraphVitals();
            mPercent = new MenuSupply.MenuGraphPercent();
            mExport = new MenuSupply.MenuOptionsExport();
            mChart = new MenuSupply.MenuOptionsChart();

            jbInit();
        } catch (Exception e) {
            // A failure during construction is only traced, so the window can still be returned
            // with some menus or the toolbar not yet built.
            Trace.ex(e);
        }
    }

    /** ================================================== NODE METHODS ================================================== */

    public AppServerInternalFrame showAppInternalFrame(ConnectAddress aNodeName) {
        AppServerInternalFrame frame = null;
        try {
            // The wait cursor is reset in finally, so if the constructor fails and the exception
            // reaches the caller, the busy cursor does not stay on.
            setWaitCursor(true);
            frame = new AppServerInternalFrame(this, aNodeName);
            showInternalFrame(frame);
        } finally {
            setWaitCursor(false);
        }
        return frame;
    }

    public void showInternalFrame(JInternalFrame frame) {

        // offsets the new internal frame to a new location so
        // each frame is not opening directly on top of one another.

        Point loc = frame.getLocation();
        // Moves the new frame away from existing ones, registers the listener that tracks the
        // active frame, then adds the frame to the desktop and shows it.
        JInternalFrame[] array = deskPane.getAllFrames();
        for (int i = 0; i < array.length; i++) {
            // On a collision the point moves 25 pixels down and right, and the scan restarts from
            // the first frame (i = -1 becomes 0 after the increment), so the final spot differs
            // from every existing frame. Example: with frames at (0,0) and (25,25) and a new frame
            // at (0,0), the first pass moves it to (25,25), the restarted scan moves it to
            // (50,50), and the next full pass finds no match.
            if (array[i].getLocation().equals(loc)) {
                loc.translate(25, 25);
                i = -1;
            }
        }
        frame.setLocation(loc);
        // Without this listener the frame would never become currentFrame, so menu actions would
        // not apply to it.
        frame.addInternalFrameListener(new CurrentFrameListener(this));

        deskPane.add(frame);
        frame.show();
    }

    public void updateMenus() {
        // Enablement comes only from the type of currentFrame. Container actions need an
        // AppServerInternalFrame, component actions also need a selected component in it, the
        // Client menu needs a ClientBrowserFrame, and chart options need an IGraphFrame.
        boolean isContainer = currentFrame instanceof AppServerInternalFrame;
        // The && stops on isContainer, so the cast is reached only for an AppServerInternalFrame.
        boolean isComponent = isContainer && ((AppServerInternalFrame) currentFrame).isComponentSelected();
        boolean isClient = currentFrame instanceof ClientBrowserFrame;
        boolean isRNS = currentFrame instanceof NamingBrowserFrame;
        boolean isGraph = currentFrame instanceof IGraphFrame;
        mAvailable.setEnabled(isContainer);
        menuContainer.setEnabled(isContainer);
        mNewCont.setEnabled(isContainer);
        mConCont.setEnabled(isContainer);
        mStartCont.setEnabled(isContainer);
        mShtdnCont.setEnabled(isContainer);
        mDelCont.setEnabled(isContainer);
        mLogsCont.setEnabled(isContainer);
        menuComponent.setEnabled(isComponent);
        mNewComp.setEnabled(isComponent);
        mDelComp.setEnabled(isComponent);
        mStartComp.setEnabled(isComponent);
        mShtdnComp.setEnabled(isComponent);
        mConComp.setEnabled(isComponent);
        mLogsComp.setEnabled(isComponent);
        menuClient.setEnabled(isClient);
        // Vitals graphing is offered for the three frame kinds that launchContainerVitalsGraph
        // handles. Percent graphing is offered only for node frames, which matches the unchecked
        // cast in launchPercentGraph.
        mVitals.setEnabled(isContainer || isClient || isRNS);
        mPercent.setEnabled(isContainer);
        // Export stays disabled for every frame type.
        mExport.setEnabled(false);
        mChart.setEnabled(isGraph);
    }

    /**
     * Callers pair true with false, most of them in a finally block, so the busy cursor does not
     * outlast the work.
     */
    public void setWaitCursor(boolean busy) {
        if (busy) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    public void showPropertyDlg() {
        setWaitCursor(true);

        PropertyDlg dlg = new PropertyDlg(this);
        dlg.setVisible(true);

        setWaitCursor(false);
    }

    public void showAboutDlg() {
        setWaitCursor(true);

        AboutDlg dlg = new AboutDlg(this, "Mission Control");
        dlg.getAboutPanel().setProduct("Mission Control");
        dlg.getAboutPanel().setVersion("3.0.1.30");
        dlg.setVisible(true);

        setWaitCursor(false);
    }

    public void showContainerDlg(boolean isNew) {
        // Assumes currentFrame is an AppServerInternalFrame. isNew chooses between adding a new
        // container and configuring the existing one.
        if (isNew) {
            ((AppServerInternalFrame) currentFrame).addContainer();
        } else {
            ((AppServerInternalFrame) currentFrame).configureContainer();
        }
    }

    public void showNodeConnectDlg() {
        setWaitCursor(true);
        try {
            ConnectAddress aNodeName = null;
            ConnectDlg dlg = new ConnectDlg(this, "Select Node to Connect");
            dlg.setVisible(true);
            // The chosen address is read once setVisible returns. A null selection opens nothing.
            aNodeName = dlg.getSelection();
            if (aNodeName != null) {
                // The checks run in a fixed order and the first matching kind wins. An address of
                // none of these kinds opens nothing.
                if (aNodeName.isClient()) {
                    showClientInternalFrame(aNodeName);
                } else if (aNodeName.isMessageMonitor()) {
                    showMessageMonitorFrame(aNodeName);
                } else if (aNodeName.isNodeMonitor()) {
                    showAppInternalFrame(aNodeName);
                } else if (aNodeName.isNamingService()) {
                    showNamingBrowser(aNodeName);
                }
            }
        } catch (Exception ex) {
            // Errors from opening any frame are traced and shown in a dialog, not thrown back to
            // the menu action.
            Trace.ex(ex);
            JOptionPane.showMessageDialog(this, "An Exception occured: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            setWaitCursor(false);
        }
    }

    /** ================================================== GRAPHING METHODS ================================================== */

    public void launchContainerVitalsGraph() {
        setWaitCursor(true);
        try {
            // Each of the three frame types builds its own container-vitals graph from its live
            // data. A null result means there is nothing to show and is skipped without a message,
            // and any other active frame type does nothing.
            if (currentFrame instanceof AppServerInternalFrame) {
                GraphContainerInternalFrame gframe = ((AppServerInternalFrame) currentFrame).getContainerGraphFrame(this);
                if (gframe != null) {
                    showInternalFrame(gframe);
                }
            } else if (currentFrame instanceof ClientBrowserFrame) {
                GraphContainerInternalFrame gframe = ((ClientBrowserFrame) currentFrame).getContainerGraphFrame(this);
                if (gframe != null) {
                    showInternalFrame(gframe);
                }
            } else if (currentFrame instanceof NamingBrowserFrame) {
                GraphContainerInternalFrame gframe = ((NamingBrowserFrame) currentFrame).getContainerGraphFrame(this);
                if (gframe != null) {
                    showInternalFrame(gframe);
                }
            }
        } catch (Exception ex) {
            Trace.ex(ex);
            JOptionPane.showMessageDialog(this, "An Exception occured: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            setWaitCursor(false);
        }
    }

    public void launchComponentVitalsGraph(ContainerVitalsHolder holder, String sNodeName) {
        setWaitCursor(true);
        try {
            // Builds a component graph from the holder it is given. Unlike the container variant,
            // it does not look at currentFrame.
            GraphComponentInternalFrame gframe = new GraphComponentInternalFrame(this, holder, sNodeName);
            showInternalFrame(gframe);
        } catch (Exception ex) {
            Trace.ex(ex);
            JOptionPane.showMessageDialog(this, "An Exception occured: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            setWaitCursor(false);
        }
    }

    public void launchPerformanceVitalsGraph(ComponentVitals[] vitals, String sNodeName, String containerName, String uid) {
        setWaitCursor(true);
        try {
            // Same pattern as the other launchers: construct the frame, offset and show it, and
            // report any exception in a dialog.
            GraphPerformanceInternalFrame gframe = new GraphPerformanceInternalFrame(this, vitals, sNodeName, containerName, uid);
            showInternalFrame(gframe);
        } catch (Exception ex) {
            Trace.ex(ex);
            JOptionPane.showMessageDialog(this, "An Exception occured: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            setWaitCursor(false);
        }
    }

    public void launchPercentGraph() {
        setWaitCursor(true);
        try {
            // The cast is unchecked. updateMenus enables the percent action only for an
            // AppServerInternalFrame, and a ClassCastException would still land in the catch below
            // and be shown as an error.
            PieInternalFrame pframe = ((AppServerInternalFrame) currentFrame).getPercentGraphFrame(this);
            if (pframe != null) {
                showInternalFrame(pframe);
            }
        } catch (Exception ex) {
            Trace.ex(ex);
            JOptionPane.showMessageDialog(this, "An Exception occured: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            setWaitCursor(false);
        }
    }

    public void openContainerVitalsHolder() {
        setWaitCursor(true);
        // USER.LAST_DIR is a system property holding the path of the last file opened. While it is
        // unset, the chooser opens in its default directory.
        JFileChooser chooser = new JFileChooser(System.getProperty("USER.LAST_DIR"));
        // The filter is added next to the chooser's default accept-all filter.
        chooser.addChoosableFileFilter(new VitalsFileFilter(this));
        int ans = chooser.showOpenDialog(this);
        if (ans == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            Object object = null;
            try {
                ObjectStore st;
                try {
                    // The file is read first as an ObjectStore. Only an ObjectStoreException leads
                    // to the XML path; other exceptions go to the outer catch.
                    st = new ObjectStore(file);
                    object = st.read();
                } catch (ObjectStoreException ose) {
                    // not a serialized store, fall back to XML
                    List list = new DefaultObjectXML(new Class[] {ContainerVitalsHolder.class, ContainerVitals.class, ComponentVitals.class,
                            PerformanceVital.class, Date.class}, "addContainerVitals", "addComponentVitals").getObjectsFromFile(file.getAbsolutePath());
                    // The XML reader is told which classes and adder methods make up a vitals
                    // holder. Only the first parsed object is used, and an empty list leaves
                    // object null, which then fails the type check below.
                    if (list.size() > 0) object = list.get(0);
                }

                // A null object and an object of another type both end here. The return still runs
                // the finally block, so the cursor is restored.
                if (!(object instanceof ContainerVitalsHolder)) {
                    JOptionPane.showMessageDialog(this, "The file chosen is not a ContainerVitalsHolder.", "Invalid File", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                GraphContainerInternalFrame graphFrame = new GraphContainerInternalFrame(this, (ContainerVitalsHolder) object, file.getAbsolutePath());
                showInternalFrame(graphFrame);
                // The path is saved only after the graph frame is shown, so a failed open keeps
                // the previous starting location.
                System.setProperty("USER.LAST_DIR", file.getAbsolutePath());
            } catch (Exception ex) {
                Trace.out("MainFrame.openContainerVitalsHolder()->");
                Trace.ex(ex);
                JOptionPane.showMessageDialog(this, "An Exception occured: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            } finally {
                setWaitCursor(false);
            }
        } else {
            // Cancel or a chooser error: nothing was read, so only the cursor is restored.
            setWaitCursor(false);
        }
    }

    public void showChartOptions() {
        ((IGraphFrame) currentFrame).showChartOptions();
    }

    /** ================================================== RNS METHODS ================================================== */

    public void showNamingBrowser() {
        // With no address, the naming browser opens without connecting.
        showNamingBrowser(null);
    }

    public NamingBrowserFrame showNamingBrowser(ConnectAddress address) {
        NamingBrowserFrame browser = null;
        try {
            setWaitCursor(true);
            browser = new NamingBrowserFrame();
            // The browser is added to the desktop before connect, so it stays open even if
            // connecting throws. The exception then reaches the caller after the cursor is reset.
            showInternalFrame(browser);
            if (address != null) {
                browser.connect(address);
            }
        } finally {
            setWaitCursor(false);
        }
        return browser;
    }

    /** ================================================== CLIENT METHODS ================================================== */

    public ClientBrowserFrame showClientInternalFrame(ConnectAddress clientAddress) {
        ClientBrowserFrame browser = null;
        try {
            setWaitCursor(true);
            browser = new ClientBrowserFrame(clientAddress);
            showInternalFrame(browser);
        } finally {
            setWaitCursor(false);
        }
        return browser;
    }

    /** ================================================== MESSAGE MONITOR METHODS ================================================== */

    public void showMessageMonitorFrame(ConnectAddress monitorAddress) {
        try {
            setWaitCursor(true);
            // This frame does not go through showInternalFrame, so it gets no offset and no
            // CurrentFrameListener and never becomes currentFrame. It is sized to match this
            // window before it is shown.
            NetworkViewFrame frame = new NetworkViewFrame(this, monitorAddress);
            frame.setSize(this.getSize());
            frame.show();
        } finally {
            setWaitCursor(false);
        }
    }

    /** ================================================== MANIFEST METHODS ================================================== */

    public ManifestInternalFrame showManifestFrame() {
        ManifestInternalFrame frame = null;
        try {
            setWaitCursor(true);
            frame = new ManifestInternalFrame(this);
            showInternalFrame(frame);
        } finally {
            setWaitCursor(false);
        }
        return frame;
    }

    /** ================================================== APP METHODS ================================================== */

    public void setTitleSubString(String subtitle) {
        if (subtitle != null && subtitle.length() != 0) {
            int beg = subtitle.indexOf("://");
            int end = subtitle.indexOf("/Node");
            if (end > -1) {
                subtitle = subtitle.substring(beg > -1 ? beg + 3 : 0, end);
            }
            setTitle("MissionControl - " + subtitle);
        } else {
            setTitle("MissionControl");
        }
    }

    /** ================================================== CONTAINER METHODS ================================================== */

    public void showLogging() {
        ((AppServerInternalFrame) currentFrame).showLogging();
    }

    /**
     * These delegates cast currentFrame without checking. updateMenus enables the component
     * actions only when an AppServerInternalFrame with a selected component is active, and the
     * container actions whenever an AppServerInternalFrame is active.
     */
    public void addNewComponent() {
        ((AppServerInternalFrame) currentFrame).addComponent();
    }

    public void configureComponent() {
        ((AppServerInternalFrame) currentFrame).configureComponent();
    }

    public void startComponent() {
        ((AppServerInternalFrame) currentFrame).startComponent();
    }

    public void shutdownComponent() {
        ((AppServerInternalFrame) currentFrame).shutdownComponent();
    }

    public void deleteContainer() {
        ((AppServerInternalFrame) currentFrame).removeContainer();
    }

    public void startContainer() {
        ((AppServerInternalFrame) currentFrame).startContainer();
    }

    public void shutdownContainer() {
        ((AppServerInternalFrame) currentFrame).shutdownContainer();
    }

    public void deleteComponent() {
        ((AppServerInternalFrame) currentFrame).removeComponent();
    }

    protected void exit() {
        // Size and location are stored as system properties, in the toString form of Dimension and
        // Point, before TuningHelper.saveProperties is called. The JVM then stops with status 0.
        System.setProperty("gui.size", getSize().toString());
        System.setProperty("gui.location", getLocation().toString());
        TuningHelper.saveProperties(this);
        System.exit(0);
    }

    // builds the menus, toolbar and desktop
    private void jbInit() throws Exception {

        JMenuBar menubar = new JMenuBar();

        setTitle("MissionControl");
        setIconImage(CMSImageIcons.getInstance().getTitlebar().getImage());
        // Closing the window goes through exit, so the layout is saved before the process ends.
        addWindowListener(new ExitOnCloseListener(this));

        getContentPane().add(toolbar, BorderLayout.NORTH);
        // The desktop is wrapped in a scroll pane and sized by the preferred size set further
        // down.
        getContentPane().add(new JScrollPane(deskPane), BorderLayout.CENTER);
        getContentPane().add(statusbar, BorderLayout.SOUTH);
        setJMenuBar(menubar);
        JMenu menuNode = new JMenu("Node...");
        JMenu menuOptions = new JMenu("Options");
        JMenu menuView = new JMenu("View");
        JMenu menuHelp = new JMenu("Help");
        JMenuItem mi;
        menuFile.setMnemonic('F');
        menuNode.setMnemonic('N');
        menuNode.setIcon(CMSImageIcons.getInstance().getWorkstation());
        menuContainer.setMnemonic('N');
        menuComponent.setMnemonic('M');
        menuClient.setMnemonic('L');
        menuGraph.setMnemonic('G');
        menuView.setMnemonic('V');
        menuOptions.setMnemonic('O');
        menuHelp.setMnemonic('H');
        // These actions are local because their enabled state is never changed later. Only the
        // action fields are toggled by updateMenus.
        MenuSupply.MenuFileExit mExit = new MenuSupply.MenuFileExit();
        MenuSupply.MenuFileClose mClose = new MenuSupply.MenuFileClose();
        MenuSupply.MenuFileManifest mManifest = new MenuSupply.MenuFileManifest();
        MenuSupply.MenuNodeMonitor mMon = new MenuSupply.MenuNodeMonitor();
        MenuSupply.MenuOptionsProperties mProp = new MenuSupply.MenuOptionsProperties();
        MenuSupply.MenuHelpAbout mAbout = new MenuSupply.MenuHelpAbout();
        MenuSupply.MenuClientClearExceptions mClientClrExp = new MenuSupply.MenuClientClearExceptions();
        MenuSupply.MenuClientShutdown mClientShutdown = new MenuSupply.MenuClientShutdown();
        MenuSupply.MenuClientClearTransactions mClientClrTxns = new MenuSupply.MenuClientClearTransactions();
        MenuSupply.MenuClientGetTransaction mClientGetTxn = new MenuSupply.MenuClientGetTransaction();
        MenuSupply.MenuClientRemoveTransaction mClientRemoveTxn = new MenuSupply.MenuClientRemoveTransaction();

        //ALL
        deskPane.setPreferredSize(new Dimension(1016, 662));
        deskPane.setBorder(TuningHelper.getBorder());
        deskPane.setBackground(new Color(142, 158, 192));

        menuFile.add(menuNode);
        mi = menuFile.add(mManifest);
        mi.setMnemonic('M');
        menuFile.addSeparator();
        mi = menuFile.add(mClose);
        mi.setMnemonic('C');
        mi = menuFile.add(mExit);
        mi.setMnemonic('X');

        mi = menuNode.add(mMon);
        mi.setMnemonic('M');
        mi = menuNode.add(mAvailable);
        mi.setMnemonic('A');
        menuNode.addSeparator();
        mi = menuNode.add(new MenuSupply.MenuServerBrowser());
        mi.setMnemonic('B');

        // Assumes an AppServerInternalFrame is active, which holds because updateMenus enables
        // this item only then. The checkbox is already toggled when this runs, and on a
        // RemoteException it is flipped back to its state before the click.
        mAvailable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    ((AppServerInternalFrame) currentFrame).makeServerAvailable(mAvailable.isSelected());
                    JOptionPane.showMessageDialog(MainFrame.this,
                            mAvailable.isSelected() ? "All components are now available." : "All components have been made unavailable.");
                } catch (RemoteException re) {
                    JOptionPane.showMessageDialog(MainFrame.this, "Exception occurred: " + re, "Make Available", JOptionPane.ERROR_MESSAGE);
                    mAvailable.setSelected(!mAvailable.isSelected());
                }
            }

        });

        mi = menuContainer.add(mConCont);
        mi.setMnemonic('C');
        mi = menuContainer.add(mNewCont);
        mi.setMnemonic('N');
        mi = menuContainer.add(mDelCont);
        mi.setMnemonic('D');
        menuContainer.addSeparator();
        mi = menuContainer.add(mStartCont);
        mi.setMnemonic('T');
        mi = menuContainer.add(mShtdnCont);
        mi.setMnemonic('H');
        menuContainer.addSeparator();
        mi = menuContainer.add(mLogsCont);
        mi.setMnemonic('V');

        mi = menuComponent.add(mConComp);
        mi.setMnemonic('C');
        mi = menuComponent.add(mNewComp);
        mi.setMnemonic('N');
        mi = menuComponent.add(mDelComp);
        mi.setMnemonic('D');
        menuComponent.addSeparator();
        mi = menuComponent.add(mStartComp);
        mi.setMnemonic('T');
        mi = menuComponent.add(mShtdnComp);
        mi.setMnemonic('H');
        menuComponent.addSeparator();
        mi = menuComponent.add(mLogsComp);
        mi.setMnemonic('V');

        mi = menuClient.add(mClientClrExp);
        mi.setMnemonic('E');
        mi = menuClient.add(mClientShutdown);
        mi.setMnemonic('S');
        menuClient.addSeparator();
        mi = menuClient.add(mClientGetTxn);
        mi.setMnemonic('G');
        mi = menuClient.add(mClientRemoveTxn);
        mi.setMnemonic('R');
        mi = menuClient.add(mClientClrTxns);
        mi.setMnemonic('C');

        menuGraph.addSeparator();
        mi = menuGraph.add(mChartOpen);
        mi.setMnemonic('O');
        mi = menuGraph.add(mVitals);
        mi.setMnemonic('V');
        mi = menuGraph.add(mPercent);
        mi.setMnemonic('P');

        mi = menuOptions.add(mExport);
        mi.setMnemonic('E');
        menuOptions.addSeparator();
        mi = menuOptions.add(mChart);
        mi.setMnemonic('C');
        menuOptions.addSeparator();
        mi = menuOptions.add(mProp);
        mi.setMnemonic('P');

        // Toolbar visibility follows the checkbox. It starts checked, to match the toolbar, which
        // starts visible.
        final JCheckBoxMenuItem chkToolbar = new JCheckBoxMenuItem("Show Toolbar", CMSImageIcons.getInstance().getHammer(), true);
        chkToolbar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toolbar.setVisible(chkToolbar.isSelected());
            }
        });
        mi = menuView.add(chkToolbar);
        mi.setMnemonic('T');

        menuView.addSeparator();
        ButtonGroup lafGroup = new ButtonGroup();
        UIManager.LookAndFeelInfo[] lafArray = UIManager.getInstalledLookAndFeels();
        // Adds one radio item per installed look and feel, grouped so only one can be selected.
        // The first item is marked selected at startup.
        for (int i = 0; i < lafArray.length; i++) {
            final JRadioButtonMenuItem rMenuItem = new JRadioButtonMenuItem(lafArray[i].getName(), CMSImageIcons.getInstance().getLookAndFeel());
            lafGroup.add(rMenuItem);
            // The class name is captured in a final local for each item, so each listener applies
            // its own look and feel.
            final String lafClassName = lafArray[i].getClassName();
            rMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (rMenuItem.isSelected() == true) {
                        try {
                            UIManager.setLookAndFeel(lafClassName);
                            // After the switch, every component in this window's tree is updated
                            // and the window is packed again to fit the new sizes.
                            SwingUtilities.updateComponentTreeUI(MainFrame.this);
                            MainFrame.this.pack();
                        } catch (Exception ex) {
                            Trace.ex(ex);
                        }
                    }
                }
            });
            menuView.add(rMenuItem);
            if (i == 0) rMenuItem.setSelected(true);
        }

        mi = menuHelp.add(mAbout);
        mi.setMnemonic('A');

        //SET MENU
        menubar.add(menuFile);
        menubar.add(menuContainer);
        menubar.add(menuComponent);
        menubar.add(menuClient);
        menubar.add(menuGraph);
        menubar.add(menuView);
        menubar.add(menuOptions);
        menubar.add(menuHelp);

        //STATUS
        statusbar.setText(" ");
        statusbar.setBorder(TuningHelper.getBorder());

        //TOOLBAR
        toolbar.setBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)));
        // The toolbar is given the same action objects that the menus use.
        toolbar.add(mMon, false);
        toolbar.addSeparator();
        toolbar.add(mNewCont, false);
        toolbar.add(mNewComp, false);
        toolbar.addSeparator();
        toolbar.add(mVitals, false);
        toolbar.add(mPercent, false);

        // Called last, once every action is attached, so the initial blank currentFrame disables
        // the frame-specific actions from the start.
        updateMenus();
    }

    /**
     * Keeps MainFrame in step with the desktop's active frame. showInternalFrame attaches one
     * instance to each frame it shows.
     */
    private static class CurrentFrameListener extends InternalFrameAdapter {

        private final MainFrame frame;

        CurrentFrameListener(MainFrame frame) {
            this.frame = frame;
        }

        public void internalFrameActivated(InternalFrameEvent e) {
            frame.currentFrame = e.getInternalFrame();
            frame.updateMenus();
            frame.setTitleSubString(e.getInternalFrame().getTitle());
        }

        public void internalFrameClosed(InternalFrameEvent e) {
            // Only closing the active frame resets state; closing a background frame leaves the
            // current selection as it is. The blank replacement keeps currentFrame non-null.
            if (frame.currentFrame == e.getInternalFrame()) {
                frame.currentFrame = new JInternalFrame();
                frame.updateMenus();
                frame.setTitleSubString(null);
            }
        }
    }

    private static class VitalsFileFilter extends FileFilter {

        private final MainFrame frame;

        VitalsFileFilter(MainFrame frame) {
            this.frame = frame;
        }

        public boolean accept(File file) {
            // Directories are accepted so the user can move between folders. Extensions are
            // matched without regard to case, so "DATA.XML" is listed.
            String name = file.getName().toLowerCase();
            return file.isDirectory() || name.endsWith(".ser") || name.endsWith(".xml");
        }

        public String getDescription() {
            return "Container Vitals (*.ser;*.xml)";
        }
    }

    private static class ExitOnCloseListener extends WindowAdapter {

        private final MainFrame frame;

        ExitOnCloseListener(MainFrame frame) {
            this.frame = frame;
        }

        public void windowClosing(WindowEvent e) {
            // Closing the window ends the process through exit.
            frame.exit();
        }
    }
}
