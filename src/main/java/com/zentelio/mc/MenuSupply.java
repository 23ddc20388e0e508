/*
 * Holds the menu and toolbar actions as small AbstractAction subclasses, each with a display label
 * and icon, plus a separate action name reported through JCMSToolBar.NamedAction. The actions hold
 * no state of their own and forward to methods on one shared static MainFrame, so the behavior
 * lives in the frame and these classes only bind it to menus and buttons. The client actions also
 * cast the frame's currentFrame to ClientBrowserFrame and call its handlers with the same event.
 */
package com.zentelio.mc;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.bean.JCMSToolBar;
import com.zentelio.mc.client.ClientBrowserFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class MenuSupply {

  /**
   * Shared by all actions and read each time one fires, so it must be assigned before any
   * forwarding action runs; while it is null, those actions throw NullPointerException.
   */
  static MainFrame theFrame;

  /**
   * The super call sets the menu label and icon, while getActionName returns the name reported
   * through NamedAction. In several actions that name is longer than the label, e.g. "Monitor
   * Node..." versus "Monitor...".
   */
  static class MenuFileExit extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuFileExit() { super("Exit", CMSImageIcons.getInstance().getExit());}
    public String getActionName(){return "Exit";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.exit();
    }
  }

  static class MenuFileClose extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuFileClose() { super("Close", CMSImageIcons.getInstance().getClose());}
    public String getActionName(){return "Close";}
    public void actionPerformed(ActionEvent e) {
      // Closes whatever frame is current through its default close action, so that frame's own
      // close handling applies; currentFrame must be non-null when this fires.
      MenuSupply.theFrame.currentFrame.doDefaultCloseAction();
    }
  }

  static class MenuFileManifest extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuFileManifest() { super("Manifest...", CMSImageIcons.getInstance().getDocList());}
    public String getActionName(){return "Manifest...";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.showManifestFrame();
    }
  }

  static class MenuNodeMonitor extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuNodeMonitor() { super("Monitor...", CMSImageIcons.getInstance().getPlugIn());}
    public String getActionName(){return "Monitor Node...";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.showNodeConnectDlg();
    }
  }

  static class MenuServerBrowser extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuServerBrowser() { super("Naming Browser...", CMSImageIcons.getInstance().getFrames());}
    public String getActionName(){return "Naming Browser...";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.showNamingBrowser();
    }
  }

  /**
   * New and Configure for containers share one dialog, showContainerDlg, and differ only in the
   * boolean they pass: true here, false in MenuContainerConfigure.
   */
  static class MenuContainerNew extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuContainerNew() { super("New...", CMSImageIcons.getInstance().getNewBox());}
    public String getActionName(){return "New Container...";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.showContainerDlg(true);
    }
  }

  static class MenuContainerConfigure extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuContainerConfigure() { super("Configure...", CMSImageIcons.getInstance().getBox());}
    public String getActionName(){return "Configure Container...";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.showContainerDlg(false);
    }
  }

  /**
   * Both Delete actions carry the same label and icon, so only their action names, "Delete
   * Container" and "Delete Component", differ.
   */
  static class MenuContainerDelete extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuContainerDelete() { super("Delete", CMSImageIcons.getInstance().getDelete());}
    public String getActionName(){return "Delete Container";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.deleteContainer();
    }
  }

  /**
   * The container and component log actions both call showLogging with no argument, so which logs
   * appear depends on MainFrame's state, not on which action fired.
   */
  static class MenuContainerLogs extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuContainerLogs() { super("View Logs...", CMSImageIcons.getInstance().getDocList());}
    public String getActionName(){return "View Container Logs...";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.showLogging();
    }
  }

  /**
   * Start and Shutdown for containers and components use green and red traffic-light icons and
   * forward to separate MainFrame methods.
   */
  static class MenuContainerStart extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuContainerStart() { super("Start", CMSImageIcons.getInstance().getTrafficGreen());}
    public String getActionName(){return "Start Container";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.startContainer();
    }
  }
  static class MenuContainerShutdown extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuContainerShutdown() { super("Shutdown", CMSImageIcons.getInstance().getTrafficRed());}
    public String getActionName(){return "Shutdown Container";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.shutdownContainer();
    }
  }
  /**
   * New calls addNewComponent and Configure calls configureComponent, rather than sharing one
   * dialog with a flag as the container actions do.
   */
  static class MenuComponentNew extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuComponentNew() { super("New...", CMSImageIcons.getInstance().getNewComponent());}
    public String getActionName(){return "New Component...";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.addNewComponent();
    }
  }
  static class MenuComponentDelete extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuComponentDelete() { super("Delete", CMSImageIcons.getInstance().getDelete());}
    public String getActionName(){return "Delete Component";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.deleteComponent();
    }
  }
  static class MenuComponentConfigure extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuComponentConfigure() { super("Configure...", CMSImageIcons.getInstance().getComponent());}
    public String getActionName(){return "Configure Component...";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.configureComponent();
    }
  }
  static class MenuComponentLogs extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuComponentLogs() { super("View Logs...", CMSImageIcons.getInstance().getDocList());}
    public String getActionName(){return "View Component Logs...";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.showLogging();
    }
  }
  static class MenuComponentStart extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuComponentStart() { super("Start", CMSImageIcons.getInstance().getTrafficGreen());}
    public String getActionName(){return "Start Component";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.startComponent();
    }
  }
  static class MenuComponentShutdown extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuComponentShutdown() { super("Shutdown", CMSImageIcons.getInstance().getTrafficRed());}
    public String getActionName(){return "Shutdown Component";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.shutdownComponent();
    }
  }
  /**
   * The three graph actions open a stored vitals holder, launch the vitals graph and launch the
   * percentage chart, each through its own MainFrame method.
   */
  static class MenuGraphOpen extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuGraphOpen() { super("Open...", CMSImageIcons.getInstance().getOpen());}
    public String getActionName(){return "Open Container Vitals Holder...";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.openContainerVitalsHolder();
    }
  }
  static class MenuGraphVitals extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuGraphVitals() { super("Vitals...", CMSImageIcons.getInstance().getLinegraph());}
    public String getActionName(){return "Component Vitals Graph...";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.launchContainerVitalsGraph();
    }
  }
  static class MenuGraphPercent extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuGraphPercent() { super("Percentages...", CMSImageIcons.getInstance().getPiegraph());}
    public String getActionName(){return "Percentages Chart...";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.launchPercentGraph();
    }
  }
  static class MenuOptionsExport extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuOptionsExport() { super("Export...", CMSImageIcons.getInstance().getSave());}
    public String getActionName(){return "Export...";}
    public void actionPerformed(ActionEvent e) {
    }
  }
  /**
   * The options and help actions each open a single MainFrame dialog.
   */
  static class MenuOptionsChart extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuOptionsChart() { super("Chart Options...", CMSImageIcons.getInstance().getPalette());}
    public String getActionName(){return "Chart Options...";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.showChartOptions();
    }
  }
  static class MenuOptionsProperties extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuOptionsProperties() { super("Properties...", CMSImageIcons.getInstance().getProperties());}
    public String getActionName(){return "Properties...";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.showPropertyDlg();
    }
  }
  static class MenuHelpAbout extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuHelpAbout() { super("About...", CMSImageIcons.getInstance().getAbout());}
    public String getActionName(){return  "About...";}
    public void actionPerformed(ActionEvent e) {
      MenuSupply.theFrame.showAboutDlg();
    }
  }
  /**
   * The five client actions assume a ClientBrowserFrame is current. Any other frame makes the cast
   * throw ClassCastException, and a null currentFrame passes the cast but fails on the call.
   */
  static class MenuClientClearExceptions extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuClientClearExceptions() { super("Clear Exceptions", CMSImageIcons.getInstance().getCaution());}
    public String getActionName(){return "Clear Exceptions";}
    /**
     * Calling the browser frame's handler directly with the same event means the menu item and
     * that handler share one code path.
     */
    public void actionPerformed(ActionEvent e) {
      ((ClientBrowserFrame) MenuSupply.theFrame.currentFrame).btnClearExp_actionPerformed(e);
    }
  }
  static class MenuClientShutdown extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuClientShutdown() { super("Shutdown", CMSImageIcons.getInstance().getTrafficRed());}
    public String getActionName(){return "Shutdown Client";}
    public void actionPerformed(ActionEvent e) {
      ((ClientBrowserFrame) MenuSupply.theFrame.currentFrame).btnShutdown_actionPerformed(e);
    }
  }
  /**
   * The action names separate clearing all broken transactions from getting or removing one; the
   * work itself happens in the browser frame's handlers.
   */
  static class MenuClientClearTransactions extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuClientClearTransactions() { super("Clear Transactions", CMSImageIcons.getInstance().getDeleteMulti());}
    public String getActionName(){return "Clear All Broken Transactions";}
    public void actionPerformed(ActionEvent e) {
      ((ClientBrowserFrame) MenuSupply.theFrame.currentFrame).btnClearBroken_actionPerformed(e);
    }
  }
  static class MenuClientGetTransaction extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuClientGetTransaction() { super("Get Transaction", CMSImageIcons.getInstance().getComputerOut());}
    public String getActionName(){return "Get Broken Transaction";}
    public void actionPerformed(ActionEvent e) {
      ((ClientBrowserFrame) MenuSupply.theFrame.currentFrame).btnGetBroken_actionPerformed(e);
    }
  }
  static class MenuClientRemoveTransaction extends AbstractAction implements JCMSToolBar.NamedAction {
    public MenuClientRemoveTransaction() { super("Remove Transaction", CMSImageIcons.getInstance().getDelete());}
    public String getActionName(){return "Remove Broken Transaction";}
    public void actionPerformed(ActionEvent e) {
      ((ClientBrowserFrame) MenuSupply.theFrame.currentFrame).btnRemBroken_actionPerformed(e);
    }
  }

}
