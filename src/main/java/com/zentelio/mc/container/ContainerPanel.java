/*
 * Swing panel for one running container: read-only fields for its CPU, memory, heap and uptime sit
 * above a table of its components, with a toolbar below. Add, configure and remove each fetch the
 * current ContainerTuning from the owning frame's node monitor by container name, change it, and
 * send it back with updateContainerTuning. The table model changes only when that call returns
 * true. Start and shutdown instead search getContainers(containerName) for the instance whose UID
 * equals the uid given at construction. Callers push fresh figures in through updateContainer and
 * updateComponent.
 */
package com.zentelio.mc.container;

import com.zentelio.cr.node.ComponentTuning;
import com.zentelio.cr.node.ComponentVitals;
import com.zentelio.cr.node.ContainerTuning;
import com.zentelio.cr.node.ContainerVitals;
import com.zentelio.cr.node.ICMSContainer;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.util.INIFile;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.component.ComponentLoggingDlg;
import com.zentelio.mc.component.ComponentModel;
import com.zentelio.mc.component.ComponentTuningDlg;
import com.zentelio.mc.server.AppServerInternalFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;

public class ContainerPanel extends JPanel {
    /**
     * Used as the second ComponentVitals argument for a row that addComponent inserts;
     * startComponent passes the component's uid in that position instead.
     */
    public static final String UPDATING_KEY = "updating...";
    private String containerName;
    private AppServerInternalFrame theFrame;
    /**
     * Several running containers can share containerName, so startComponent and shutdownComponent
     * use this UID to pick the exact instance.
     */
    private String uid;
    /**
     * Backs tblComp. The code here reads column 0 as the component name (removeComponent), renders
     * column 2 as a checkbox, and sums column 3 as a number in getTotalTxns.
     */
    ComponentModel model = new ComponentModel();
    JTable tblComp = new JTable(model);
    /**
     * Each toolbar button takes its icon from the CMSImageIcons singleton; text, tooltips and
     * listeners are added in jbInit.
     */
    JButton btnNew = new JButton(CMSImageIcons.getInstance().getNewComponent());
    JButton btnLog = new JButton(CMSImageIcons.getInstance().getDocList());
    JButton btnAll = new JButton(CMSImageIcons.getInstance().getBegin());
    JButton btnConfigure = new JButton(CMSImageIcons.getInstance().getComponent());
    JTextField edtContainerName = new JTextField();
    JTextField edtCPUPercent = new JTextField();
    JTextField edtMemoryPercent = new JTextField();
    JTextField edtMemory = new JTextField();
    JTextField edtHeap = new JTextField();
    JTextField edtHoursUp = new JTextField();

    /**
     * Any exception from jbInit is traced and not rethrown, so a failed build still returns a
     * panel, possibly only partly laid out.
     */
    public ContainerPanel(String sName, String uid, AppServerInternalFrame appFrame) {
        try {
            theFrame = appFrame;
            containerName = sName;
            this.uid = uid;
            jbInit();
            tblComp.repaint();
        } catch (Exception e) {
            Trace.ex(e);
        }
    }

    public void addComponent() {
        // The last directory chosen is kept in the USER.LAST_DIR system property, falling back to
        // the working directory; it is written back further down after an approved choice.
        String defDir = System.getProperty("USER.LAST_DIR", System.getProperty("user.dir"));
        JFileChooser fc = new JFileChooser(defDir);
        fc.setApproveButtonMnemonic('O');
        fc.setApproveButtonToolTipText("Confirm Config File");
        fc.setDialogTitle("Choose Component Config File");
        fc.setMultiSelectionEnabled(false);
        fc.setFileFilter(new FileFilter() {
            // Directories are accepted so the user can navigate. Files only need to end in "cfg",
            // so a name like "backupcfg" with no dot also passes.
            public boolean accept(File f) {
                return (f.isDirectory() || f.getName().endsWith("cfg"));
            }

            public String getDescription() {
                return "Config File (*.cfg)";
            }
        });
        int ans = fc.showDialog(CMSSwingUtilities.getWindowAncestor(this), "OK");
        File file = fc.getSelectedFile();
        if (ans == JFileChooser.APPROVE_OPTION && file != null) {
            // Fallback if the config file cannot be read: the dialog opens with the name
            // "UnknownService" and no class name.
            ComponentTuning ct = new ComponentTuning("UnknownService");
            try {
                // The server class is derived from CLIENT_IMPL by swapping the 9-character
                // "RMIClient" suffix: "a.b.FooRMIClient" becomes "a.b.FooRMIServerImpl". Any other
                // suffix throws, which skips setComponentClassName. The empty catch then keeps ct,
                // which may already carry REMOTE_NAME.
                INIFile iniFile = new INIFile(file.getAbsolutePath(), false);
                ct = new ComponentTuning(iniFile.getValue("REMOTE_NAME"));
                String className = iniFile.getValue("CLIENT_IMPL");
                if (className.endsWith("RMIClient"))
                    className = className.substring(0, className.length() - 9) + "RMIServerImpl";
                else
                    throw new Exception();
                ct.setComponentClassName(className);
            } catch (Exception neverMind) {
            }
            // Stores only the file's name, without its directory, and does so whether or not
            // parsing succeeded.
            ct.setProperty("CONFIG_FILE", file.getName());
            defDir = fc.getCurrentDirectory().getAbsolutePath();
            System.setProperty("USER.LAST_DIR", defDir);
            ComponentTuningDlg dlg = new ComponentTuningDlg((Frame) CMSSwingUtilities.getWindowAncestor(this), "Add Component", ct);
            dlg.setVisible(true);
            // The same ct object passed to the dialog is what gets added to the container tuning
            // once the dialog returns OK.
            if (dlg.isOK()) {
                try {
                    // get freshest tuning
                    ContainerTuning contTuning = theFrame.getNodeMonitor().getContainerTuning(containerName);
                    // set ct
                    contTuning.addComponentTuning(ct);
                    // The placeholder row is shown only when the update succeeds; a false result
                    // leaves the table unchanged and shows no message.
                    if (theFrame.getNodeMonitor().updateContainerTuning(contTuning)) {
                        model.addVitals(new ComponentVitals(ct.getName(), UPDATING_KEY));
                    }
                } catch (Exception e) {
                    Trace.ex(e);
                    JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Exception: " + e);
                }
            }
        }

    }

    /**
     * The tuning is fetched twice. The first copy supplies the ComponentTuning for the dialog.
     * After OK, a second fetch is taken, the old entry is removed by name, and the edited ct is
     * added before the update. The table is not changed here.
     */
    public void configureComponent() {
        try {
            int row = tblComp.getSelectedRow();
            if (row < 0) {
                JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "A component must be selected to configure.");
                return;
            }
            String name = model.getComponentName(row);
            // get freshest tuning
            ContainerTuning contTuning = theFrame.getNodeMonitor().getContainerTuning(containerName);
            ComponentTuning ct = contTuning.getComponentTuning(name);
            // A selected row whose name no longer appears in the container's tuning leads to the
            // not-found error below.
            if (ct != null) {
                ComponentTuningDlg dlg = new ComponentTuningDlg((JFrame) CMSSwingUtilities.getWindowAncestor(this), "Configure Component", ct);
                dlg.setVisible(true);
                if (dlg.isOK()) {
                    ContainerTuning container = theFrame.getNodeMonitor().getContainerTuning(containerName);
                    // remove old one
                    container.removeComponentTuning(name);
                    // replace it with the new one with same name
                    container.addComponentTuning(ct);
                    // update the container
                    if (!theFrame.getNodeMonitor().updateContainerTuning(container)) {
                        JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "The component was not able to be configured.", "Configure " + name, JOptionPane.ERROR_MESSAGE);
                    }
                }

            } else {
                JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "The component was not found in this container.", "Configure " + name, JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception e) {
            Trace.ex(e);
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Exception: " + e, "Exception", JOptionPane.ERROR_MESSAGE);
        }
    }

    public ComponentVitals[] getComponentVitals() {
        return model.getComponentVitals();
    }

    /**
     * Opens the logging dialog for the selected row's component, passing its name, its uid and the
     * node monitor; with no selection it only shows a prompt.
     */
    public void showLogging() {
        int row = tblComp.getSelectedRow();
        if (row >= 0) {
            String componentUid = model.getComponentUid(row);
                                    String compName = model.getComponentName(row);
            ComponentLoggingDlg dlg = new ComponentLoggingDlg(theFrame.getNodeMonitor(), (Frame) CMSSwingUtilities.getWindowAncestor(this), compName, componentUid);
            dlg.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Please select an instance for which to view.");
        }

    }

    /**
     * Actual memory is multiplied by 1000 before displayMemory divides by 1e6, so a value of
     * 256000 shows as "256 Megs". Heap values are passed unscaled, so a total of 64000000 shows as
     * "64 Megs".
     */
    public void updateContainer(String cont, ContainerVitals entry) {
        edtContainerName.setText(cont);
        edtCPUPercent.setText(entry.getCpuPercent() + "%");
        edtMemoryPercent.setText(entry.getMemoryPercent() + "%");
        edtMemory.setText(displayMemory(entry.getActualMemory() * 1000));
        edtHeap.setText(displayMemory(entry.getTotalHeapMemory()) + " / " + displayMemory(entry.getFreeHeapMemory()));
        edtHoursUp.setText(convertMillisToHours(entry.getMillisUp()));
    }

    /**
     * Returns true whenever the model holds at least one row; the table's current selection is not
     * consulted.
     */
    public boolean isComponentSelected() {
        return (model.getRowCount() > 0);
    }

    /**
     * The raw List is handed straight to the model, and the model decides how rows are matched and
     * refreshed.
     */
    public void updateComponent(List vitals) {
        model.updateVitals(vitals);
    }

    void btnAll_actionPerformed(ActionEvent e) {
        theFrame.showAll();
    }

    /**
     * The row is taken out of the model only after updateContainerTuning returns true; on false
     * the row stays and an error is shown.
     */
    public void removeComponent() {
        try {
            int row = tblComp.getSelectedRow();
            if (row >= 0) {
                int opt = JOptionPane.showConfirmDialog(CMSSwingUtilities.getWindowAncestor(this), "Are you sure you want to delete this component?", "Warning", JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                if (opt == JOptionPane.OK_OPTION) {
                    ContainerTuning ct = theFrame.getNodeMonitor().getContainerTuning(containerName);
                    // The component name comes from column 0 through toString, while other methods
                    // use model.getComponentName.
                    String name = model.getValueAt(row, 0).toString();
                    ct.removeComponentTuning(name);
                    if (theFrame.getNodeMonitor().updateContainerTuning(ct)) {
                        model.removeVitals(row);
                    } else {
                        JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "The component was not able to be deleted.");
                    }
                }
            } else
                JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "A component must be selected to delete.");
        } catch (Exception exp) {
            Trace.ex(exp);
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Exception: " + exp);
        }
    }

    /**
     * Asks for confirmation, then sends a shutdown request to the first container whose UID
     * matches uid. If no instance matches, an exception is thrown, caught below, and reported as a
     * failed request.
     */
    public void shutdownComponent() {
        try {
            int row = tblComp.getSelectedRow();
            if (row < 0) {
                JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "A component must be selected to shutdown.");
                return;
            }
            int opt = JOptionPane.showConfirmDialog(CMSSwingUtilities.getWindowAncestor(this), "Are you sure you want to shutdown this component?",
                    "Shutdown Component", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if ((opt == JOptionPane.OK_OPTION) == false) {
                return;
            }
            String sComponentName = model.getComponentName(row);
            String sComponentUID = model.getComponentUid(row);
            // search the container list for the right uid - important if more than one container is running
            ICMSContainer[] aContList = theFrame.getNodeMonitor().getContainers(containerName);
            boolean bFound = false;
            for (int i = 0; i < aContList.length; i++) {
                if (aContList[i].getUID().equals(uid)) {
                    // just request component shutdown
                    aContList[i].requestComponentShutdown(sComponentName, sComponentUID);
                    bFound = true;
                    break;
                }
            }
            if (bFound) {
                // Success here means only that the request was sent; as the message says, the
                // component stops once it is no longer in use.
                JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "The request to shutdown the component has been successfully sent. " + "The component will shutdown when the component is not in use.");
            } else {
                throw new Exception("Unable to find specific container UID:" + uid);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "The shutdown request has failed. " + e.getLocalizedMessage());
            Trace.ex(e);
        }
    }

    /**
     * Unlike shutdown, there is no confirmation step. For the matching container instance, a row
     * with the component's name and uid is added whether or not startComponent returned true.
     * Exceptions are shown to the user but not traced.
     */
    public void startComponent() {
        try {
            int row = tblComp.getSelectedRow();
            if (row < 0) {
                JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "A component must be selected to start.");
                return;
            }
            String sComponentName = model.getComponentName(row);
            String sComponentUID = model.getComponentUid(row);
            // search container list for correct uid - important if there is more than one container running
            ICMSContainer[] aContList = theFrame.getNodeMonitor().getContainers(containerName);
            boolean bFound = false;
            for (int i = 0; i < aContList.length; i++) {
                if (aContList[i].getUID().equals(uid)) {
                    // request component to start up again
                    boolean bStarted = aContList[i].startComponent(sComponentName);
                    if (bStarted) {
                        JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "The component has been successfully started.");
                    } else {
                        JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Component failed to start.");
                    }
                    model.addVitals(new ComponentVitals(sComponentName, sComponentUID));
                    bFound = true;
                    break;
                }
            }
            if (bFound == false) {
                throw new Exception("Unable to find specific container UID:" + uid);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this), "Component failed to start:" + e.getLocalizedMessage());
        }
    }

    /**
     * Sums column 3, parsing each cell as a String holding a double. The first cell that is not a
     * String or does not parse stops the loop. Because the return sits in finally, the partial sum
     * is still returned: rows "10", "5", "x" give 15.0.
     */
    public double getTotalTxns() {
        double cnt = 0;
        try {
            for (int row = 0; row < model.getRowCount(); row++) {
                cnt = cnt + Double.parseDouble((String) model.getValueAt(row, 3));
            }
        } catch (Exception cfe) {
            Trace.ex(cfe);
        } finally {
            return cnt;
        }
    }

    /**
     * Hours are millis / 3,600,000, always shown with two decimals: 5,400,000 ms gives "1.50
     * Hours".
     */
    private String convertMillisToHours(long millis) {
        DecimalFormat fmt = new DecimalFormat("###0.00");
        return fmt.format(millis / 3.6e+6) + " Hours";
    }

    /**
     * Divides by 1,000,000 and shows up to two decimals, dropping trailing zeros: 1,500,000 gives
     * "1.5 Megs".
     */
    private String displayMemory(long memory) {
        DecimalFormat fmt = new DecimalFormat("###.##");
        return fmt.format(memory / 1e+6) + " Megs";
    }

    /***********************************************
     * Rendering Classes
     ***********************************************/

    private static class TextRenderer extends JLabel implements TableCellRenderer {
        private final ContainerPanel containerPanel;

        public TextRenderer(ContainerPanel panel) {
            containerPanel = panel;
            this.setFont(new Font("Helvetica", Font.BOLD, 12));
            this.setOpaque(true);
        }

        /**
         * A null value is shown as empty text. Each column gets its own renderer instance from
         * jbInit, so centering set for columns after the first never affects column 0. Selected
         * rows show white on dark blue (0,0,175); other rows use the reverse.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            // now set the properties for this renderer
            if (value != null) {
                this.setText(value.toString());
            } else {
                this.setText("");
            }
            if (col > 0) {
                this.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            }
            if (isSelected) {
                this.setForeground(Color.white);
                this.setBackground(new Color(0, 0, 175));
            } else {
                this.setForeground(new Color(0, 0, 175));
                this.setBackground(Color.white);
            }
            return this;
        }
    }

    private static class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {
        private final ContainerPanel containerPanel;

        public CheckBoxRenderer(ContainerPanel panel) {
            containerPanel = panel;
            this.setFont(new Font("Helvetica", Font.BOLD, 12));
            this.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            this.setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            // A null cell shows as unchecked; any other value must be a Boolean, or the cast
            // throws.
            boolean selected = (value != null) ? ((Boolean) value).booleanValue() : false;
            this.setSelected(selected);
            // now set the properties for this renderer

            if (isSelected) {
                this.setForeground(Color.white);
                this.setBackground(new Color(0, 0, 175));
            } else {
                this.setForeground(new Color(0, 0, 175));
                this.setBackground(Color.white);
            }

            return this;
        }
    }

    /**
     * Builds the layout: toolbar at SOUTH, container fields at NORTH, and the scrollable component
     * table in the CENTER.
     */
    private void jbInit() throws Exception {
        JPanel pnlToolBar = new JPanel();
        JScrollPane paneComp = new JScrollPane(tblComp);
        JPanel pnlContainer = new JPanel();
        JLabel lblContainer = new JLabel();
        JLabel lblCpuPct = new JLabel();
        JLabel lblMemPct = new JLabel();
        JLabel lblMemory = new JLabel();
        JLabel lblHeap = new JLabel();
        JLabel lblHoursUp = new JLabel();
        this.setLayout(new BorderLayout());
        pnlToolBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlToolBar.setBorder(BorderFactory.createEtchedBorder());
        btnLog.setToolTipText("View Component Logging...");
        btnLog.setText("Logging");
        btnLog.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showLogging();
            }
        });
        btnNew.setToolTipText("New Component...");
        btnNew.setText("New");
        btnNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addComponent();
            }
        });
        btnAll.setToolTipText("All Containers");
        btnAll.setText("All");
        btnAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAll_actionPerformed(e);
            }
        });
        // The container fields form a 3-row by 4-column grid. Labels go in columns 0 and 2,
        // read-only fields in columns 1 and 3. Row 0 holds name and memory, row 1 CPU and heap,
        // row 2 memory percent and hours up.
        pnlContainer.setLayout(new GridBagLayout());
        lblContainer.setText("Container Name:");
        lblCpuPct.setText("CPU Percent:");
        edtCPUPercent.setEditable(false);
        edtContainerName.setEditable(false);
        lblMemPct.setText("Memory Percent:");
        edtMemoryPercent.setEditable(false);
        lblMemory.setText("Memory in Ks:");
        edtMemory.setEditable(false);
        lblHeap.setText("Heap Total/Free:");
        edtHeap.setEditable(false);
        lblHoursUp.setText("Hours Up:");
        edtHoursUp.setEditable(false);
        btnConfigure.setToolTipText("Configure Component...");
        btnConfigure.setText("Configure");
        btnConfigure.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                configureComponent();
            }
        });
        // With the toolbar's right-aligned FlowLayout, the buttons read Configure, New, Logging,
        // All from left to right.
        this.add(pnlToolBar, BorderLayout.SOUTH);
        pnlToolBar.add(btnConfigure, null);
        pnlToolBar.add(btnNew, null);
        pnlToolBar.add(btnLog, null);
        pnlToolBar.add(btnAll, null);
        this.add(pnlContainer, BorderLayout.NORTH);
        pnlContainer.add(edtContainerName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
        pnlContainer.add(lblMemPct, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
        pnlContainer.add(edtCPUPercent, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
        pnlContainer.add(edtMemoryPercent, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 0), 0, 0));
        pnlContainer.add(edtMemory, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
        pnlContainer.add(edtHoursUp, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 10), 0, 0));
        pnlContainer.add(edtHeap, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
        pnlContainer.add(lblHeap, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 40, 0, 0), 0, 0));
        pnlContainer.add(lblHoursUp, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 40, 5, 0), 0, 0));
        pnlContainer.add(lblMemory, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 40, 0, 0), 0, 0));
        pnlContainer.add(lblContainer, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        pnlContainer.add(lblCpuPct, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(paneComp, BorderLayout.CENTER);
        // Every column gets a TextRenderer except column 2, which gets the checkbox renderer.
        // Together with the width settings below, this needs the model to have at least four
        // columns, or getColumn throws.
        for (int i = 0; i < tblComp.getColumnCount(); i++) {
            if (i != 2) {
                tblComp.getColumnModel().getColumn(i).setCellRenderer(new TextRenderer(this));
            } else {
                tblComp.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxRenderer(this));
            }
        }
        tblComp.getColumnModel().getColumn(3).setPreferredWidth(30);
        tblComp.getColumnModel().getColumn(2).setPreferredWidth(30);
    }
}
