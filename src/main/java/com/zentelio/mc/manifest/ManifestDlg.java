/*
 * Lets the user pick one server manifest from the directory named by the user.manifest_dir system
 * property, listing each with its status and activation date. The constructor builds the table
 * through jbInit, fills it with loadManifests, which creates the directory if it is absent, and
 * centers the dialog over the frame. OK requires a selected row, records that row's manifest and
 * sets the flag returned by isOK. Both OK and Cancel only hide the modal dialog, leaving isOK and
 * getManifest for the caller to read. Two renderers show a manifest's name and a formatted date in
 * place of the raw cell objects.
 */
package com.zentelio.mc.manifest;

import com.zentelio.cr.download.update.ServerManifest;
import com.zentelio.cr.download.update.ServerManifestDirectory;
import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class ManifestDlg extends JDialog {

    private ServerManifestDirectory md;
    private ServerManifest manifest;
    /**
     * Stays false when Cancel or the window's close box hides the dialog; nothing here resets it
     * once OK has set it.
     */
    private boolean isOKPressed;
    /**
     * Column 0 holds the ServerManifest objects themselves, not their names, so the OK handler can
     * cast them back; these header strings are also the keys jbInit uses to find columns for the
     * renderers.
     */
    DefaultTableModel model = new DefaultTableModel(new String[]{"Manifest Name",
        "Status", "Activation Date"}, 0);
    JTextField fldManifest = new JTextField();

    public ManifestDlg(Frame theFrame) {
        super(theFrame, "Select Manifest", true);
        try {
            jbInit();
            // If the property is unset, new File(null) throws NullPointerException, which the
            // catch below only traces, leaving the list empty and the dialog uncentered.
            loadManifests(new File(System.getProperty("user.manifest_dir")));
            // center dialog over frame
            Dimension d = theFrame.getSize();
            Point p = theFrame.getLocation();
            // Uses the 550x325 size set in jbInit: over a 1200x900 frame at (0, 0) the dialog
            // lands at x = 325 and y = (900-325)/2 = 287, the half pixel dropped by integer
            // division.
            setLocation((d.width - getSize().width) / 2 + p.x, (d.height - getSize().height) / 2 + p.y);
        } catch (Exception ex) {
            Trace.ex(ex);
        }
    }

    public boolean isOK() {
        return isOKPressed;
    }

    public ServerManifest getManifest() {
        return manifest;
    }

    /**
     * Clears the rows first, so a repeated call replaces the list rather than appending, and md
     * then refers to the directory from the latest call; rows follow the order getManifests
     * returns.
     */
    protected void loadManifests(File manifestDir) throws Exception {
        model.setNumRows(0);
        md = new ServerManifestDirectory(manifestDir);
        if (!md.exists()) {
            md.create();
        }
        ServerManifest[] manifests = md.getManifests();
        for (int i = 0; i < manifests.length; i++) {
            model.addRow(new Object[]{manifests[i], manifests[i].getStatus(),
                        manifests[i].getActivationDate()});
        }
        // Runs after the rows are added, so if listing throws, the field keeps its earlier text;
        // getCanonicalPath resolves relative paths and may throw IOException.
        fldManifest.setText(manifestDir.getCanonicalPath());
    }

    private void jbInit() {
        JTable tblList = new JTable(model);
        JPanel pnlSouth = new JPanel();
        JPanel pnlCenter = new JPanel();
        JPanel pnlLine = new JPanel();
        JPanel pnlToolbar = new JPanel();
        JLabel lblManifest = new JLabel();
        JButton btnCancel = new JButton();
        JButton btnOK = new JButton();
        JScrollPane paneList = new JScrollPane(tblList);
        this.setSize(550, 325);
        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        pnlLine.setPreferredSize(new Dimension(2, 2));
        btnCancel.setMnemonic('C');
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        pnlSouth.setLayout(new BorderLayout());
        pnlToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlCenter.setLayout(new GridBagLayout());
        pnlCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        btnOK.setMnemonic('O');
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // getSelectedRow returns a view index; no sorter or filter is set on this table,
                // so it equals the model row read below.
                int row = tblList.getSelectedRow();
                if (row < 0) {
                    JOptionPane.showMessageDialog(ManifestDlg.this,
                            "You must select a row.");
                    return;
                }
                isOKPressed = true;
                // The cast holds because loadManifests puts a ServerManifest in column 0 of every
                // row.
                manifest = (ServerManifest) model.getValueAt(row, 0);
                setVisible(false);
            }
        });
        // Columns are looked up by header text, so these strings must match the model's column
        // names or getColumn throws IllegalArgumentException.
        tblList.getColumn("Manifest Name").setCellRenderer(new ManifestRenderer());
        tblList.getColumn("Activation Date").setCellRenderer(new ActivationDateRenderer());
        lblManifest.setToolTipText("");
        lblManifest.setText("Manifest Parent Directory:");
        // Disabling makes the path read-only and unfocusable, and the black disabled color keeps
        // it from being greyed out.
        fldManifest.setEnabled(false);
        fldManifest.setDisabledTextColor(Color.black);
        this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
        pnlSouth.add(pnlLine, BorderLayout.NORTH);
        pnlSouth.add(pnlToolbar, BorderLayout.CENTER);
        this.getContentPane().add(pnlCenter, BorderLayout.CENTER);
        pnlCenter.add(paneList, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlCenter.add(lblManifest, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        // The ipady of 3 adds 3 pixels to the field's preferred height.
        pnlCenter.add(fldManifest, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
        pnlToolbar.add(btnOK, null);
        pnlToolbar.add(btnCancel, null);
    }

    private static class ManifestRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // super runs first to apply selection colors, the focus border and default text; only
            // manifest values then get their name as text, and any other value keeps super's text.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value instanceof ServerManifest) {
                setText(((ServerManifest) value).getName());
            }
            return this;
        }
    }

    private static class ActivationDateRenderer extends DefaultTableCellRenderer {

        /**
         * One formatter per renderer, reused for every date cell it paints.
         */
        SimpleDateFormat df;

        private ActivationDateRenderer() {
            // The pattern gives a one- or two-digit month, two-digit day, two-digit year and a
            // 12-hour clock with an AM/PM marker.
            df = new SimpleDateFormat("M/dd/yy h:mm a");
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Values that are not Dates, null included, keep the text super already set.
            if (value instanceof Date) {
                setText(df.format((Date) value));
            }
            return this;
        }
    }
}
