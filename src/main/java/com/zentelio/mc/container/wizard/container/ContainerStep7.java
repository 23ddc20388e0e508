/*
 * Builds step 7 of the container wizard, where the user edits a list of messenger class names that
 * starts with four default messaging classes. The constructor lays out the panel and seeds the
 * shared list model. The Add, Delete and browse buttons then change the model or the class-name
 * field. When the wizard leaves the step, stop hands the model to the wizard data under
 * MESSENGERS.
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
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 *
 * <p>Description: Wizard Panel step 7 of the container wizard, for plugging in optional messengers</p>
 */
public class ContainerStep7 extends WizardStepPnl implements IContainerConstants {
    /**
     * Holds the class name to add; it is filled by typing or by the browse button and emptied
     * after each successful add.
     */
    JTextField fldClass = new JTextField();
    /**
     * Holds the messenger class names as strings; the same object is what stop stores in the
     * wizard data.
     */
    DefaultListModel model = new DefaultListModel();
    JList lstMsgr = new JList(model);
    /**
     * Static caches for the default classes, so each is looked up only the first time any instance
     * needs it and shared after that.
     */
    static Class informationMessageSenderClass;
    static Class exceptionMessageSenderClass;
    static Class containerAvailabilityReceiverClass;
    static Class clearExceptionReceiverClass;

    /**
     * Builds the UI first, then appends the four default names in this order: information sender,
     * exception sender, availability receiver, clear-exception receiver.
     */
    public ContainerStep7() {
        try {
            jbInit();
            // A missing class makes loadClass throw NoClassDefFoundError, which is an Error and
            // not an Exception, so the catch below does not take it and it leaves the constructor.
            model.addElement((informationMessageSenderClass == null ? (informationMessageSenderClass =
                    loadClass("com.zentelio.cr.messaging.InformationMessageSender")) : informationMessageSenderClass).getName());
            model.addElement((exceptionMessageSenderClass == null ? (exceptionMessageSenderClass =
                    loadClass("com.zentelio.cr.messaging.ExceptionMessageSender")) : exceptionMessageSenderClass).getName());
            model.addElement((containerAvailabilityReceiverClass == null ? (containerAvailabilityReceiverClass =
                    loadClass("com.zentelio.cr.messaging.ContainerAvailabilityReceiver")) : containerAvailabilityReceiverClass).getName());
            model.addElement((clearExceptionReceiverClass == null ? (clearExceptionReceiverClass =
                    loadClass("com.zentelio.cr.messaging.ClearExceptionReceiver")) : clearExceptionReceiverClass).getName());
        }
        catch (Exception ex) {
            // Only Exceptions from building the UI or seeding the list are logged here; the panel
            // is still constructed, possibly with fewer entries.
            Trace.ex(ex);
        }
    }

    /**
     * Puts the cursor in the class field each time the step is shown.
     */
    public void start(WizardData data) {
        fldClass.requestFocus();
    }

    /**
     * Stores the list model object itself rather than a copy of its entries, and never blocks
     * leaving the step.
     */
    public boolean stop(WizardData data) {
        data.put(MESSENGERS, model);
        return true;
    }

    /**
     * Adding messengers is optional, so an empty list still lets the wizard move on.
     */
    public boolean isNextAllowed() {
        return true;
    }

    public Dimension getPreferredSize() {
        return ContainerWizard.PANEL_SIZE;
    }

    public int getStep() {
        return 7;
    }

    /**
     * Clears the data fields in the panel.
     */
    private void clearFields() {
        fldClass.setText("");
    }

    /**
     * Build the graphical user interface.
     */
    private void jbInit() {
        // Every component except the class field and the list is local, because only those two are
        // read after construction.
        JLabel lblValue = new JLabel();
        JTextArea lblInstruct = new JTextArea();
        JPanel pnlCenter = new JPanel();
        JPanel pnlNorth = new JPanel();
        JPanel pnlWest = new JPanel();
        JPanel pnlEast = new JPanel();
        JLabel lblHeader = new JLabel();
        JPanel pnlToolbar = new JPanel();
        JButton btnDelete = new JButton();
        JButton btnAdd = new JButton();
        JButton btnFind = new JButton();
        // The list sits in a scroll pane so that long lists of names can scroll.
        JScrollPane paneList = new JScrollPane(lstMsgr);
        /**-- MAIN PANEL --*/
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        /**-- HEADER PANEL --*/
        pnlCenter.setLayout(new GridLayout(0,1));
        pnlNorth.setLayout(new BorderLayout());
        lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        lblHeader.setIcon(CMSImageIcons.getInstance().getBox());
        lblHeader.setText("Plug Optional Messages");
        /**-- CENTER PANEL --*/
        pnlCenter.setLayout(new GridBagLayout());
        /**-- SELECTION PANEL --*/
        lblValue.setText("IMessenger:");
        btnDelete.setMnemonic('D');
        btnDelete.setText("Delete Messenger");
        btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getSelectedIndex returns -1 when nothing is selected, and the code treats that
                // as a reason to stop with a message.
                int row = lstMsgr.getSelectedIndex();
                if (row == -1) {
                    JOptionPane.showMessageDialog(ContainerStep7.this,
                                                  "You must select a row to delete.");
                    return;
                }
                int ans = JOptionPane.showConfirmDialog(ContainerStep7.this,
                        "Are you sure you want to delete this entry?");
                // Only an explicit Yes removes the row; No, Cancel or closing the dialog leaves
                // the list unchanged.
                if (ans == JOptionPane.YES_OPTION) {
                    model.remove(row);
                }
            }
        });
        btnAdd.setMnemonic('A');
        btnAdd.setText("Add Messenger");
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String classname = fldClass.getText();
                // Any non-empty text is added as typed, with no IMessenger check and no duplicate
                // check; the type check happens only in the browse action.
                if (classname.length() > 0) {
                    model.addElement(classname);
                    clearFields();
                    fldClass.requestFocus();
                }
                else {
                    JOptionPane.showMessageDialog(ContainerStep7.this,
                                                  "There is no class specified to add.");
                }
            }
        });
        /**-- INSTRUCTION PANEL --*/
        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        // The area is disabled so it cannot be focused or edited, and its disabled text color is
        // set to the header color so the text does not look greyed out.
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setText(
                "The container publishes four types of messages by default: ContainerAvailabilityReceiver, " +
                "ClearExceptionReceiver, ExceptionMessengerSender and InformationMessengerSender.  Any additional IMessenger can be added now.");
        lblInstruct.setOpaque(false);
        lblInstruct.setBorder(null);
        lblInstruct.setEnabled(false);
        /**-- ADDITIONAL --*/
        pnlCenter.setBorder(BorderFactory.createCompoundBorder(
                                    new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1),
                                                     "Add IMessenger Classes"),
                                    BorderFactory.createEmptyBorder(0, 20, 5, 20)));
        // Empty panels used only as side spacers around the instructions.
        pnlWest.setPreferredSize(new Dimension(30, 70));
        pnlEast.setPreferredSize(new Dimension(30, 10));
        btnFind.setText("...");
        btnFind.addActionListener(new ActionListener() {
            // Caches the IMessenger Class for this listener after its first lookup.
            static Class iMessengerClass;
            public void actionPerformed(ActionEvent e) {
                ClassDlg dlg = new ClassDlg((Dialog) CMSSwingUtilities.getWindowAncestor(ContainerStep7.this));
                dlg.setVisible(true);
                String classname = dlg.getSelection();
                // A null selection from the dialog leaves the field as it was.
                if (classname != null) {
                    try {
                        // Loads the chosen class to check its type; a failure here is reported by
                        // the catch below.
                        Class selected = Class.forName(classname);
                        // isAssignableFrom is true when the selected class is IMessenger itself or
                        // implements or extends it; only then is the name copied into the field.
                        if ( (iMessengerClass == null ? (iMessengerClass = loadClass("com.zentelio.cr.messaging.IMessenger")) : iMessengerClass).isAssignableFrom(selected))
                            fldClass.setText(classname);
                        else
                            JOptionPane.showMessageDialog(ContainerStep7.this,
                                                          "The class must extend IMessenger.");
                    }
                    catch (Exception ex) {
                        Trace.ex(ex);
                        JOptionPane.showMessageDialog(ContainerStep7.this,
                            "Exception: " + ex.toString(),
                            "Container Wizard",
                            JOptionPane.ERROR_MESSAGE);
                    }
                }
            }

        	static Class loadClass(String name) {
        	    try {
        	        return Class.forName(name);
        	    } 
        	    catch (final ClassNotFoundException e) {
        	        // Turns the checked ClassNotFoundException into an unchecked Error and keeps
        	        // its message, so callers need no throws clause.
        	        throw new NoClassDefFoundError(e.getMessage());   
        	    }
        	    
        	}
        	
        });
        /**-- ASSEMBLY --*/
        add(pnlCenter, BorderLayout.CENTER);
        // Row 0 holds the label, the field and the browse button. Row 1 holds the Add and Delete
        // toolbar across all three columns, and row 2 holds the list.
        pnlCenter.add(lblValue,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                             new Insets(5, 0, 0, 5), 0, 0));
        // A weightx of 1.0 gives the field all extra width in row 0, and an ipady of 3 makes it
        // slightly taller.
        pnlCenter.add(fldClass,
                      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                             , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(5, 0, 0, 0), 0, 3));
        pnlCenter.add(pnlToolbar,
                      new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                             new Insets(0, 0, 0, 0), 0, 0));
        pnlToolbar.add(btnAdd, null);
        pnlToolbar.add(btnDelete, null);
        // A weight of 1.0 in both directions lets the list take all remaining space below the
        // toolbar.
        pnlCenter.add(paneList,
                      new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0
                                             , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                             new Insets(0, 0, 0, 0), 0, 0));
        pnlCenter.add(btnFind,
                      new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                             new Insets(2, 5, 0, 0), -17, -6));
        add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(pnlWest, BorderLayout.WEST);
        pnlNorth.add(pnlEast, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class loadClass(String name) {
        // Shared by the constructor for the default messenger classes; the browse listener uses
        // its own copy of this helper.
        try {
            return Class.forName(name);
        }
        catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
