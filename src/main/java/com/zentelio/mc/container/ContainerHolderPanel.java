/*
 * Shows one tab per running instance of a named container, each tab titled with the instance's UID
 * and holding a ContainerPanel. updateContainer reconciles the tabs against the latest container
 * vitals, and updateComponent routes component vitals to the tab whose title matches, so tab
 * titles are the only link between UIDs and panels. Actions such as add, configure, start and shut
 * down are forwarded to the selected tab's panel, and container shutdowns go through the parent
 * frame's node monitor. A placeholder tab titled "updating..." stands in whenever no instance is
 * known.
 */
package com.zentelio.mc.container;

import com.zentelio.cr.node.ComponentVitals;
import com.zentelio.cr.node.ContainerVitals;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.MainFrame;
import com.zentelio.mc.server.AppServerInternalFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ContainerHolderPanel extends JPanel {
    JTabbedPane tabMain = new JTabbedPane();
    /**
     * Maps each UID from the latest updateContainer call to its ContainerVitals; it is cleared and
     * refilled on every call.
     */
    Hashtable htContainer = new Hashtable();
    /**
     * Maps each container UID to the last list passed to updateComponent; entries are never
     * removed here, so getContainerUIDs can return UIDs whose tabs are gone.
     */
    Hashtable htComponentVitals = new Hashtable();
    String containerName;

    AppServerInternalFrame theParent;

    public ContainerHolderPanel(String containerName, AppServerInternalFrame theFrame) {
        try {
            this.containerName = containerName;
            this.theParent = theFrame;

            jbInit();
        }
        catch (Exception e) {
            Trace.ex(e);
        }
    }

    /**
     * Starts with the placeholder tab, so isUpdating reports true until the first updateContainer
     * call replaces it.
     */
    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());
        tabMain.setTabPlacement(JTabbedPane.BOTTOM);
        this.add(tabMain, BorderLayout.CENTER);
        tabMain.addTab("updating...", new JPanel());
    }

    public boolean isUpdating() {
        // True only while the single remaining tab is the placeholder.
        return tabMain.getTabCount() == 1 &&
               tabMain.getTitleAt(0).equals("updating...");
    }

    public boolean isComponentSelected() {
        boolean isSelected = false;
        if (tabMain.getTabCount() > 0) {
            Component c = tabMain.getSelectedComponent();
            // The placeholder JPanel is not a ContainerPanel, so nothing counts as selected before
            // the first update.
            if (c instanceof ContainerPanel) {
                isSelected = ((ContainerPanel)c).isComponentSelected();
            }
        }
        return isSelected;
    }

    public void updateComponent(String containerUID, List vitals) {

        Trace.out("updateComponent()->" + containerUID);
        // Stored even when no tab carries this UID yet; only tabs already titled with it receive
        // the list now.
        htComponentVitals.put(containerUID, vitals);
        for (int x = 0; x < tabMain.getTabCount(); x++) {
            if (tabMain.getTitleAt(x).equals(containerUID)) {
                ContainerPanel panel = (ContainerPanel)tabMain.getComponentAt(x);
                panel.updateComponent(vitals);
            }
        }
    }


    public ComponentVitals [] getAllComponentVitals(){
        ArrayList aList = new ArrayList();
        for(int i=0; i<tabMain.getTabCount(); i++){
            if (!(tabMain.getComponentAt(i) instanceof ContainerPanel)) continue; // an instance not reported yet
            ContainerPanel pnl = (ContainerPanel)tabMain.getComponentAt(i);
            // Results are concatenated in tab order, so one array mixes the components of every
            // instance.
            aList.addAll(Arrays.asList(pnl.getComponentVitals()));
        }

        return (ComponentVitals [])aList.toArray(new ComponentVitals [aList.size()]);
    }

    public String [] getContainerUIDs(){
        // Key order comes from the Hashtable and is not the tab order.
        return (String [])htComponentVitals.keySet().toArray(new String[0]);
    }

    public void showLogging() {
        ContainerPanel pnl = tabMain.getSelectedComponent() instanceof ContainerPanel ? (ContainerPanel)tabMain.getSelectedComponent() : null; // null too for an instance not reported yet
        if (pnl != null) {
            pnl.showLogging();
        }

    }

    public void addComponent() {
        ContainerPanel pnl = (ContainerPanel)tabMain.getSelectedComponent();
        if (pnl != null) {
            pnl.addComponent();
        }
    }

    public void configureComponent() {
        ContainerPanel pnl = (ContainerPanel)tabMain.getSelectedComponent();
        if (pnl != null) {
            pnl.configureComponent();
        }
    }


    public void removeComponent() {
        ContainerPanel pnl = (ContainerPanel)tabMain.getSelectedComponent();
        if (pnl != null) {
            pnl.removeComponent();
        }
    }

    public void startComponent() {
        ContainerPanel pnl = (ContainerPanel)tabMain.getSelectedComponent();
        if (pnl != null) {
            pnl.startComponent();
        }
    }

    public void shutdownComponent() {
        ContainerPanel pnl = (ContainerPanel)tabMain.getSelectedComponent();
        if (pnl != null) {
            pnl.shutdownComponent();
        }
    }


    public void shutdownContainer() {
        // With no selected tab the index is -1, getTitleAt throws, and shutdownContainerAt reports
        // the exception in a dialog.
        shutdownContainerAt(tabMain.getSelectedIndex());
    }

    public void shutdownAllContainers() {
        try {
            // Each tab is asked in turn and each answer shows its own dialog, so three instances
            // mean three dialogs.
            for (int i = 0; i < tabMain.getTabCount(); i++) {
                this.shutdownContainerAt(i);
            }
        }
        catch (Exception ex) {
            Trace.ex(ex);
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
                                          "Exception: " + ex);
        }

    }

    public  void shutdownContainerAt(int tabIndex) {
        try {
            // The tab title is the instance UID that the node monitor call expects.
            String UID = tabMain.getTitleAt(tabIndex);

            // A true result only leads to the notice; the tab itself goes away when a later
            // updateContainer no longer lists this UID.
            if (theParent.getNodeMonitor().shutdownContainer(containerName, UID)) {
                JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
                                              "This container has been requested to shutdown.",
                                              containerName + ": " + UID,
                                              JOptionPane.INFORMATION_MESSAGE);
            }
            else {
                JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
                                              "The shutdown request has failed.");
            }

        }
        catch (Exception ex) {
            Trace.ex(ex);
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
                                          "Exception: " + ex);
        }
    }


    public double getTotalTxns() {
        return 0;
    }

    public void updateContainer(ContainerVitals[] vitals) {
        Trace.out("Update Container() Number of container:"+vitals.length);
        // Rebuilt from scratch so that UIDs missing from this report count as gone in the next
        // loop.
        htContainer.clear();

        for (int x = 0; x < vitals.length; x++) {
            Trace.out("Adding to htContainer:" + vitals[x].getUID());
            htContainer.put(vitals[x].getUID(), vitals[x]);
        }

        //REMOVE DELETES
        for (int x = 0; x < tabMain.getTabCount(); x++) {
            // This also drops the placeholder, whose title matches no reported UID.
            if (!htContainer.containsKey(tabMain.getTitleAt(x))) {
                tabMain.removeTabAt(x);
                // Stepping back keeps the tab that slid into this index from being skipped: with
                // tabs a, b, c and b gone, c moves to index 1 and is checked next.
                x--;
            }
        }
        //ADD NEW ONES
        for (Enumeration enumeration = htContainer.keys(); enumeration.hasMoreElements(); ) {
            String uid = (String)enumeration.nextElement();
            boolean isFound = false;
            for (int x = 0; x < tabMain.getTabCount(); x++) {
                if (tabMain.getTitleAt(x).equals(uid)) {
                    isFound = true;
                }
            }
            if (!isFound) {
                ContainerPanel pnl = new ContainerPanel(containerName, uid, theParent);
                // New tabs are appended after the surviving ones, in the Hashtable's key order.
                tabMain.add(pnl, uid);
            }
        }

        // An empty vitals array removes every tab, so the placeholder is restored.
        if (tabMain.getTabCount() == 0) {
            tabMain.addTab("updating...", new JPanel());
        }
        else {
            //updating components
            for (int x = 0; x < tabMain.getTabCount(); x++) {
                ContainerPanel pnl = (ContainerPanel)tabMain.getComponentAt(x);
                // After the two loops above every tab title is a key of htContainer, so this
                // lookup finds the vitals for its panel.
                ContainerVitals vital = (ContainerVitals)htContainer.get(tabMain.getTitleAt(x));
                pnl.updateContainer(containerName, vital);

                // Runs once per tab; the lookup gives null when the parent frame has no window
                // ancestor.
                MainFrame mainFrame = (MainFrame)CMSSwingUtilities.getWindowAncestor(theParent);
                if (mainFrame != null) {
                    mainFrame.updateMenus();
                }
            }
        }
    }
}
