/*
 * A wizard step that collects an ordered list of bootstrap class names. The user types a name, or
 * picks one with the "..." button, which opens a class chooser and accepts the pick only if it is
 * assignable to CMSBootStrap. "Add Bootstrap" appends the field text to a list model, and "Delete
 * Bootstrap" removes the selected row after the user confirms. When the wizard leaves the step,
 * stop puts that list model into the wizard data under BOOTSTRAPS. The step never blocks
 * navigation, so an empty list is accepted.
 */
package com.zentelio.mc.container.wizard.container;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardStepPnl;
import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ContainerStep4 extends WizardStepPnl implements IContainerConstants {
    JTextField fldClass = new JTextField();
    /**
     * Backs the visible list and is the object that stop puts into the wizard data, so every add
     * and delete edits what stop publishes.
     */
    DefaultListModel model = new DefaultListModel();
    JList lstBootstrap = new JList(model);

    /**
     * Builds the UI. A failure while building is logged and shown in an error dialog rather than
     * thrown, so the panel can end up only partly built.
     */
    public ContainerStep4() {
        try {
            jbInit();
        } catch (Exception ex) {
            Trace.ex(ex);
            JOptionPane.showMessageDialog(this, "Exception: " + ex, "Container Wizard", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Called when the step is shown. It only moves keyboard focus to the class field and reads
     * nothing from the wizard data.
     */
    public void start(WizardData data) {
        fldClass.requestFocus();
    }

    /**
     * Stores the list model itself under BOOTSTRAPS and returns true, so leaving the step is never
     * refused. Entries stay in the order they were added.
     */
    public boolean stop(WizardData data) {
        data.put(BOOTSTRAPS, model);
        return true;
    }

    /**
     * Returns true because bootstraps are optional.
     */
    public boolean isNextAllowed() {
        return true;
    }

    public Dimension getPreferredSize() {
        return ContainerWizard.PANEL_SIZE;
    }

    public int getStep() {
        return 4;
    }

    private void clearFields() {
        fldClass.setText("");
    }

    /**
     * Lays out a north area and a center panel. The north area holds a header, plus instruction
     * text between two fixed-width spacer panels. The center panel uses GridBagLayout in three
     * rows: the label, text field and "..." button; the Add/Delete toolbar; and the scrollable
     * list.
     */
    private void jbInit() {
        JButton btnFind = new JButton();
        JButton btnAdd = new JButton();
        JScrollPane paneList = new JScrollPane();
        JButton btnDelete = new JButton();
        JLabel lblValue = new JLabel();
        JPanel pnlToolbar = new JPanel();
        JPanel pnlCenter = new JPanel();
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JTextArea lblInstruct = new JTextArea();
        JPanel pnlNorth = new JPanel(new BorderLayout());
        JPanel pnlWest = new JPanel();
        JPanel pnlEast = new JPanel();
        JLabel lblHeader = new JLabel();
        lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        lblHeader.setIcon(CMSImageIcons.getInstance().getBox());
        lblHeader.setText("Specify Optional Bootstrap Classes");
        lblInstruct.setText(
                "The container will execute any bootstraps if specified.  This class must extend CMSBootStrap.  The bootstraps can be responsible for preparing the environment for the container.");
        // The text area acts as a wrapping label: read-only, transparent, borderless and disabled.
        // Its disabled text colour is set to the header's foreground so it does not render greyed
        // out.
        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setBorder(null);
        lblInstruct.setEnabled(false);
        pnlCenter.setBorder(
                BorderFactory.createCompoundBorder(
                        new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Add Bootstrap Classes"),
                        BorderFactory.createEmptyBorder(0, 20, 5, 20)));
        // The west spacer's 55-pixel height makes the north area at least that tall, leaving room
        // for the wrapped instructions. The 30-pixel widths of both spacers indent the text on
        // each side.
        pnlWest.setPreferredSize(new Dimension(30, 55));
        pnlEast.setPreferredSize(new Dimension(30, 10));
        btnFind.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // After the chooser closes, a null selection means nothing was chosen, and the
                // field is left unchanged.
                ClassDlg dlg = new ClassDlg((Dialog) CMSSwingUtilities.getWindowAncestor(ContainerStep4.this));
                dlg.setVisible(true);
                String classname = dlg.getSelection();
                if (classname != null) {
                    try {
                        // The chosen name is resolved with Class.forName. A name that cannot be
                        // loaded raises ClassNotFoundException, which the catch below logs and
                        // reports in a dialog.
                        Class selected = Class.forName(classname);
                        // loaded on first use only
                        if (cmsBootStrapClass == null) {
                            cmsBootStrapClass = loadClass("com.zentelio.cr.node.CMSBootStrap");
                        }
                        // Accepts CMSBootStrap itself or any subclass. For example, a class
                        // extending CMSBootStrap fills the field, while an unrelated class gets
                        // the "must extend" message and the field keeps its old text.
                        if (cmsBootStrapClass.isAssignableFrom(selected)) {
                            fldClass.setText(classname);
                        } else {
                            JOptionPane.showMessageDialog(ContainerStep4.this, "The class must extend CMSBootStrap.");
                        }
                    } catch (Exception ex) {
                        Trace.ex(ex);
                        JOptionPane.showMessageDialog(ContainerStep4.this, "Exception: " + ex,
                                "Container Wizard", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }

            // Holds the CMSBootStrap class object after the first lookup. Being static, it is
            // shared rather than held per listener instance.
            static Class cmsBootStrapClass;

            // Turns ClassNotFoundException into NoClassDefFoundError. That is an Error, not an
            // Exception, so the catch in actionPerformed does not handle it and it leaves the
            // listener.
            static Class loadClass(String className) {
                try {
                    return Class.forName(className);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
        });
        btnFind.setText("...");
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The text is added as typed. Only an empty string is rejected, so whitespace-only
                // text or a name never checked against CMSBootStrap can be listed, and the same
                // name can appear twice.
                String classname = fldClass.getText();
                if (classname.length() > 0) {
                    model.addElement(classname);
                    // Clearing the field and focusing it again lets the user type the next class
                    // straight away.
                    clearFields();
                    fldClass.requestFocus();
                } else {
                    JOptionPane.showMessageDialog(ContainerStep4.this, "There is no class specified to add.");
                }
            }
        });
        btnAdd.setText("Add Bootstrap");
        btnAdd.setMnemonic('A');
        btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getSelectedIndex returns -1 when no row is selected; that case is reported and
                // nothing is removed.
                int row = lstBootstrap.getSelectedIndex();
                if (row == -1) {
                    JOptionPane.showMessageDialog(ContainerStep4.this, "You must select a row to delete.");
                    return;
                }
                // The confirm dialog offers Yes, No and Cancel. Only Yes removes the row; No,
                // Cancel or closing the dialog leave the list unchanged.
                int ans = JOptionPane.showConfirmDialog(ContainerStep4.this,
                        "Are you sure you want to delete this entry?");
                if (ans == JOptionPane.YES_OPTION) {
                    model.remove(row);
                }
            }
        });
        btnDelete.setText("Delete Bootstrap");
        btnDelete.setMnemonic('D');
        lblValue.setText("CMSBootStrap:");
        pnlCenter.setLayout(new GridBagLayout());
        this.add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(pnlWest, BorderLayout.WEST);
        pnlNorth.add(pnlEast, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);
        this.add(pnlCenter, BorderLayout.CENTER);
        pnlCenter.add(lblValue, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        // A weight of 1.0 gives the field all extra width in row 0, and the vertical internal
        // padding of 3 makes it slightly taller.
        pnlCenter.add(fldClass, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 3));
        // The toolbar and the list each span all three columns. Only the list has vertical weight,
        // so it absorbs any extra panel height.
        pnlCenter.add(pnlToolbar, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlToolbar.add(btnAdd, null);
        pnlToolbar.add(btnDelete, null);
        pnlCenter.add(paneList, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Negative internal padding shrinks the "..." button below its preferred size, by 17
        // pixels in width and 6 in height, so it sits compactly beside the field.
        pnlCenter.add(btnFind, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), -17, -6));
        paneList.setViewportView(lstBootstrap);
    }
}
