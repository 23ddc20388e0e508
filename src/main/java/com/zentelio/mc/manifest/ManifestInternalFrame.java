/*
 * Lists the server manifests found in a chosen directory and lets the user add, modify, delete and
 * drag them. loadManifests turns each ServerManifest into a three-cell row of the shared
 * ManifestModel, holding the manifest object, its status and its activation date, and keeps the
 * directory object in md for the dialogs to use. Each button handler reads the selected table row,
 * which is also the model row because the table has no row sorter, and then edits the model in
 * place. Picking a new directory writes the user.manifest_dir system property and reloads the
 * rows.
 */
package com.zentelio.mc.manifest;

import com.zentelio.cr.download.update.ServerManifest;
import com.zentelio.cr.download.update.ServerManifestDirectory;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.swing.SortedHeaderRenderer;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ManifestInternalFrame extends JInternalFrame {
    private MainFrame theFrame;
    /**
     * Set on each load; the add and modify dialogs are given it so they work against the directory
     * currently shown.
     */
    private ServerManifestDirectory md;
    /**
     * Shared by the table, the header renderer and every handler; rows hold a ServerManifest at
     * NAME, not a string.
     */
    ManifestModel model = new ManifestModel();
    /**
     * Shows the canonical path of the loaded directory; it also seeds the directory chooser's
     * starting folder.
     */
    JTextField fldManifest = new JTextField();

    public ManifestInternalFrame(MainFrame theFrame) {
        super("Manifest List", true, true, true, true);
        this.theFrame = theFrame;
        try {
            // jbInit must run before loadManifests, since the table and fldManifest have to exist
            // before rows and the path are filled in. If user.manifest_dir is unset, new
            // File(null) throws a NullPointerException, which is traced, and the frame opens with
            // an empty list.
            jbInit();
            loadManifests(new File(System.getProperty("user.manifest_dir")));
        } catch (Exception ex) {
            Trace.ex(ex);
        }
    }

    protected void loadManifests(File manifestDir) throws Exception {
        // Clears the old rows first so a reload replaces the list instead of appending to it.
        model.setNumRows(0);
        md = new ServerManifestDirectory(manifestDir);
        if (!md.exists()) {
            // A missing directory is created, so an empty list is shown rather than an error.
            md.create();
        }
        ServerManifest[] manifests = md.getManifests();
        for (int i = 0; i < manifests.length; i++) {
            model.addRow(new Object[] {manifests[i], manifests[i].getStatus(),
                         manifests[i].getActivationDate()});
        }

        // Set after the rows load, so it replaces the absolute path the chooser handler wrote with
        // the canonical form.
        fldManifest.setText(manifestDir.getCanonicalPath());
    }

    private void jbInit() {
        final JTable tblList = new JTable(model) {
            // Editing is blocked here even though ManifestModel reports the STATUS and ACTIVATION
            // columns as editable.
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
        JPanel pnlSouth = new JPanel();
        JPanel pnlCenter = new JPanel();
        JPanel pnlLine = new JPanel();
        JPanel pnlToolbar = new JPanel();
        JLabel lblManifest = new JLabel();
        JButton btnManifest = new JButton();
        JButton btnDelete = new JButton();
        JButton btnModify = new JButton();
        JButton btnAdd = new JButton();
        JScrollPane paneList = new JScrollPane(tblList);

        this.setSize(550, 325);
        SortedHeaderRenderer headerRenderer = new SortedHeaderRenderer(model);
        // One shared renderer is given every column header so it can reflect the model's sortedBy
        // value on any column.
        for (int i = tblList.getColumnCount() - 1; i >= 0; i--) {
            tblList.getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
        }

        tblList.getTableHeader().setReorderingAllowed(false);
        tblList.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                // Only a double click sorts. The clicked column's name is passed so the model can
                // look up its index; repainting the header redraws the sort mark.
                if (me.getClickCount() == 2) {
                    String name = tblList.getColumnName(
                            tblList.getTableHeader().columnAtPoint(me.getPoint()));
                    model.sort(name);
                    tblList.getTableHeader().repaint();
                }
            }
        });

        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        pnlLine.setPreferredSize(new Dimension(2, 2));
        btnDelete.setMnemonic('D');
        btnDelete.setText("Delete Manifest");
        btnDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = tblList.getSelectedRow();
                if (row < 0) {
                    JOptionPane.showMessageDialog(ManifestInternalFrame.this,
                                                  "You must select a row to delete.");
                    return;
                }
                int ans = JOptionPane.showConfirmDialog(ManifestInternalFrame.this,
                        "Are you sure you want to delete this Manifest?", "Delete Manifest",
                        JOptionPane.OK_CANCEL_OPTION);
                if (ans == JOptionPane.OK_OPTION) {
                    // The row index can go straight to the model because sorting reorders the
                    // model itself and no view-to-model mapping exists.
                    ServerManifest sm = (ServerManifest)model.getValueAt(row, ManifestModel.NAME);
                    try {
                        // The row is removed only after sm.delete() succeeds, so a failed delete
                        // leaves the row on screen.
                        sm.delete();
                        model.removeRow(row);
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(ManifestInternalFrame.this,
                                                      "Exception: " + ex,
                                                      "Delete Manifest", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });

        pnlSouth.setLayout(new BorderLayout());
        pnlToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlCenter.setLayout(new GridBagLayout());
        pnlCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        btnModify.setMnemonic('M');
        btnModify.setText("Modify Manifest");
        btnModify.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = tblList.getSelectedRow();
                if (row < 0) {
                    JOptionPane.showMessageDialog(ManifestInternalFrame.this,
                                                  "You must select a row to modify.");
                    return;
                }
                ServerManifestDlg dlg = new ServerManifestDlg(theFrame, (ServerManifest)
                        model.getValueAt(row, ManifestModel.NAME), md);
                dlg.setVisible(true);
                if (dlg.isOK()) {
                    try {
                        ServerManifest mani = dlg.getManifest();
                        // Inserts the edited manifest at the same index and then removes the old
                        // row, which has moved down to row + 1, so the list keeps its position.
                        model.insertRow(row, new Object[] {mani, mani.getStatus(),
                                        mani.getActivationDate()});
                        model.removeRow(row + 1);
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(ManifestInternalFrame.this,
                                                      "Exception: " + ex,
                                                      "Modify Manifest", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });

        tblList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // Columns are found by header text, so these strings must match ManifestModel.columnNames
        // exactly.
        tblList.getColumn("Manifest Name").setCellRenderer(new ManifestRenderer());
        tblList.getColumn("Activation Date").setCellRenderer(new ActivationDateRenderer());

        btnAdd.setMnemonic('A');
        btnAdd.setText("Add Manifest");
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ServerManifestDlg dlg = new ServerManifestDlg(theFrame, null, md);
                dlg.setVisible(true);
                if (dlg.isOK()) {
                    try {
                        // The wait cursor only covers fetching the new manifest and adding its
                        // row, not the time the dialog is open; finally always restores it.
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        ServerManifest mani = dlg.getManifest();
                        model.addRow(new Object[] {mani, mani.getStatus(),
                                     mani.getActivationDate()});
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(ManifestInternalFrame.this,
                                                      "Exception: " + ex,
                                                      "Modify Manifest", JOptionPane.ERROR_MESSAGE);
                    } finally {
                        setCursor(Cursor.getDefaultCursor());
                    }
                }
            }
        });
        lblManifest.setToolTipText("");
        lblManifest.setText("Manifest Parent Directory:");
        fldManifest.setEnabled(false);
        fldManifest.setDisabledTextColor(Color.black);
        btnManifest.setText("...");
        btnManifest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser(fldManifest.getText());
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int ans = chooser.showDialog(CMSSwingUtilities.getWindowAncestor(
                        ManifestInternalFrame.this), "OK");
                if (ans == JFileChooser.APPROVE_OPTION) {
                    fldManifest.setText(chooser.getSelectedFile().getAbsolutePath());
                    // Storing the choice in the system property makes the next
                    // ManifestInternalFrame open on this directory.
                    System.setProperty("user.manifest_dir", fldManifest.getText());
                    try {
                        loadManifests(chooser.getSelectedFile());
                    } catch (Exception ex) {
                        Trace.ex(ex);
                        JOptionPane.showMessageDialog(ManifestInternalFrame.this, "Exception: " + ex,
                                                      "Manifest Directory", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });

        // A drag from the table carries the selected manifest's name as plain text. Nothing is
        // removed from the list when the drop ends; dragDropEnd only traces whether it succeeded.
        DragSource dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(
                tblList, DnDConstants.ACTION_MOVE,
                new DragGestureListener() {
            public void dragGestureRecognized(DragGestureEvent dge) {
                int row = tblList.getSelectedRow();
                // A drag with no row selected starts nothing.
                if (row == -1) {
                    return;
                }
                ServerManifest sm = (ServerManifest) model.getValueAt(row, ManifestModel.NAME);
                if (sm != null) {
                    StringSelection text = new StringSelection(sm.getName());
                    dragSource.startDrag(
                            dge, DragSource.DefaultMoveDrop, text,
                            new DragSourceListener() {
                        public void dragEnter(DragSourceDragEvent dsde) {}

                        public void dragOver(DragSourceDragEvent dsde) {}

                        public void dropActionChanged(DragSourceDragEvent dsde) {}

                        public void dragExit(DragSourceEvent dse) {}

                        public void dragDropEnd(DragSourceDropEvent dsde) {
                            Trace.out("drop success: " + dsde.getDropSuccess());
                        }
                    });
                }
            }
        });

        this.getContentPane().add(pnlSouth, java.awt.BorderLayout.SOUTH);
        pnlSouth.add(pnlLine, java.awt.BorderLayout.NORTH);
        pnlSouth.add(pnlToolbar, java.awt.BorderLayout.CENTER);
        this.getContentPane().add(pnlCenter, java.awt.BorderLayout.CENTER);
        // The table spans both grid columns and takes all extra space. The label sits below it,
        // and the path field stretches across beside the chooser button.
        pnlCenter.add(paneList,
                      new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                                             , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                             new Insets(0, 0, 0, 0), 0, 0));
        pnlCenter.add(lblManifest,
                      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                             new Insets(5, 0, 0, 0), 0, 0));
        pnlCenter.add(fldManifest,
                      new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                                             , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 3));
        pnlCenter.add(btnManifest,
                      new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                             new Insets(0, 5, 0, 0), -14, -6));
        pnlToolbar.add(btnAdd, null);
        pnlToolbar.add(btnModify, null);
        pnlToolbar.add(btnDelete, null);


    }

    /**
     * Shows the manifest's name in the first column instead of the object's toString.
     */
    private static class ManifestRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value instanceof ServerManifest) {
                setText(((ServerManifest) value).getName());
            }
            return this;
        }
    }

    /**
     * Formats activation dates with the month unpadded and the day padded to two digits; any value
     * that is not a Date keeps the default rendering.
     */
    private static class ActivationDateRenderer extends DefaultTableCellRenderer {
        SimpleDateFormat df;  {
            df = new SimpleDateFormat("M/dd/yyyy");
        }
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value instanceof Date) {
                setText(df.format((Date) value));
            }
            return this;
        }
    }
}
