/*
 * A wizard step that collects the default group and device ID for a new container. On construction
 * it prefills the group from the command-line arguments of the first container known to the node
 * monitor. Every insertion or removal in either field is pushed out at once as a wizard data
 * update. start prefills the device ID from the container file value and records a non-empty
 * group. Next is allowed only while both fields hold text.
 */
package com.zentelio.mc.container.wizard.container;

import com.zentelio.cr.node.ContainerTuning;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;
import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ContainerStep6 extends WizardStepPnl implements IContainerConstants {
    /**
     * Used only in the constructor to read existing container names and their tuning.
     */
    private INodeMonitor nodeMonitor;
    JTextField fldGroup = new JTextField();
    JTextField fldID = new JTextField();

    public ContainerStep6(INodeMonitor nodeMonitor) {
        this.nodeMonitor = nodeMonitor;
        try {
            jbInit();

            // Only the first name is used. With no names, or a first container without arguments,
            // the group field stays empty.
            String[] names = nodeMonitor.getAllContainerNames();
            if (names != null && names.length > 0) {
                ContainerTuning tuning = nodeMonitor.getContainerTuning(names[0]);
                String[] args = tuning.getCommandLineArgs();
                if (args != null && args.length > 0) {
                    // Finds the first argument containing DEFAULT_GROUP and keeps the text after
                    // its first occurrence. For example, if the argument is some prefix, then
                    // DEFAULT_GROUP, then "east/site1", the field gets "east/site1". jbInit has
                    // already attached the listeners, so this setText also fires a group update.
                    for (int i = 0; i < args.length; i++) {
                        if (args[i].indexOf(DEFAULT_GROUP) > -1) {
                            fldGroup.setText(args[i].substring(args[i].indexOf(DEFAULT_GROUP) + DEFAULT_GROUP.length()));
                            break;
                        }
                    }
                }
            }
            // Focus is requested later on the event thread, after construction has returned,
            // because the field is not yet on screen while the constructor runs.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fldGroup.requestFocus();
                }
            });
        } catch (Exception ex) {
            // Any failure, including in the node monitor calls, is only traced. No dialog appears,
            // and the fields keep whatever was set before the failure.
            Trace.ex(ex);
        }
    }

    public void start(WizardData data) {
        // Fills the device ID from CONTAINER_FILE only when the field is empty, so an ID typed
        // earlier survives revisiting this step. Setting it fires the ID listener, which publishes
        // DEVICE_ID.
        if (fldID.getText().length() == 0) {
            fldID.setText(data.get(CONTAINER_FILE) + "");
        }
        // An empty group is not written, so an earlier DEFAULT_GROUP entry in the data stays as it
        // was.
        if (fldGroup.getText().length() > 0) {
            data.put(DEFAULT_GROUP, fldGroup.getText());
        }
    }

    public boolean isNextAllowed() {
        // Both fields must be non-empty; any characters count, including spaces.
        return fldID.getText().length() > 0 && fldGroup.getText().length() > 0;
    }

    public Dimension getPreferredSize() {
        return ContainerWizard.PANEL_SIZE;
    }

    public int getStep() {
        return 6;
    }

    private void jbInit() {
        JLabel lblGroup = new JLabel();
        JLabel lblID = new JLabel();
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JTextArea lblInstruct = new JTextArea();
        JPanel pnlCenter = new JPanel(new GridLayout(0, 1));
        JPanel pnlNorth = new JPanel(new BorderLayout());
        JPanel pnlWest = new JPanel();
        JPanel pnlEast = new JPanel();
        JLabel lblHeader = new JLabel();
        lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        lblHeader.setIcon(CMSImageIcons.getInstance().getBox());
        lblHeader.setText("Specify Default Group and Device ID");
        lblInstruct.setText(
                "The container will have a Device ID that will be referenced by the Message Monitor.  Any mesages sent by this container will be addressed by the specified Default Group plus the Device ID.\n\nThe Device Group is either a logical or physical address of where this container will exist in the company's system heirarchy.");
        // This GridBagLayout replaces the GridLayout given when the panel was created, so the
        // constraints used below take effect.
        pnlCenter.setLayout(new GridBagLayout());
        lblGroup.setText("Default Group:");
        lblID.setText("Device ID:");
        // insertUpdate and removeUpdate cover typing, deleting and setText, each sending the
        // field's full current text. changedUpdate reports attribute changes only and is ignored.
        fldGroup.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireWizardDataUpdate(new WizardDataEvent(ContainerStep6.this, 0, DEFAULT_GROUP, fldGroup.getText()));
            }

            public void removeUpdate(DocumentEvent e) {
                fireWizardDataUpdate(new WizardDataEvent(ContainerStep6.this, 0, DEFAULT_GROUP, fldGroup.getText()));
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        fldID.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireWizardDataUpdate(new WizardDataEvent(ContainerStep6.this, 0, DEVICE_ID, fldID.getText()));
            }

            public void removeUpdate(DocumentEvent e) {
                fireWizardDataUpdate(new WizardDataEvent(ContainerStep6.this, 0, DEVICE_ID, fldID.getText()));
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setBorder(null);
        lblInstruct.setEnabled(false);
        pnlCenter.setBorder(
                BorderFactory.createCompoundBorder(
                        new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Device Group and ID"),
                        BorderFactory.createEmptyBorder(20, 20, 20, 20)));
        // The 110-pixel west spacer gives the north area enough height for the longer
        // two-paragraph instructions.
        pnlWest.setPreferredSize(new Dimension(30, 110));
        pnlEast.setPreferredSize(new Dimension(30, 10));
        this.add(pnlCenter, BorderLayout.CENTER);
        // The layout is a single column with each label above its field. The group field's weight
        // of 1.0 stretches the column to the panel width, and the ID field's horizontal fill makes
        // it match that width.
        pnlCenter.add(lblGroup, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlCenter.add(fldGroup, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
        pnlCenter.add(lblID, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        pnlCenter.add(fldID, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
        this.add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(pnlWest, BorderLayout.WEST);
        pnlNorth.add(pnlEast, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);
    }
}
