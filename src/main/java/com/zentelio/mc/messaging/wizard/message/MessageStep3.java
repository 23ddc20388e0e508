/*
 * Wizard step in which the user builds a message's body as a table of key and value pairs. When it
 * is entered, it fills an editable key combo with suggested keys for the topic stored in the
 * wizard data. When editing an existing message and the table is still empty, it loads that
 * message's properties. The Add and Delete buttons change the table model, and after each change
 * the model's whole data vector is published under MESSAGE_PROPERTIES. Next is allowed only while
 * at least one row exists.
 */
package com.zentelio.mc.messaging.wizard.message;

import com.zentelio.cr.node.MessageHolder;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class MessageStep3 extends WizardStepPnl implements IMessageConstants {

    JComboBox cboKey = new JComboBox();
    JTextField fldValue = new JTextField();
    JButton btnDelete = new JButton();
    JButton btnAdd = new JButton();
    /**
     * Backing model for the table; each row is {key, value}. Nothing checks whether a key is
     * already present, so adding the same key twice gives two rows.
     */
    DefaultTableModel model = new DefaultTableModel(new String[] {"Key", "Value"}, 0);

    JTable tblList = new JTable(model);

    public MessageStep3() {
        try {
            jbInit();
        } catch(Exception ex) {
            Trace.ex(ex);
        }
    }

    public void start(WizardData data) {

        String topic = (String)data.get(MESSAGE_TOPIC);
        // With no topic stored, the suggestions are not touched; stop has already emptied the
        // combo, so it stays empty.
        if (topic != null) {

            // Emptying first keeps suggestions from piling up each time the step is re-entered. An
            // unrecognised topic leaves the list empty, but any key can still be typed because the
            // combo is editable.
            cboKey.removeAllItems();
            if (topic.equals("CLEAR_EXCEPTIONS"))
                cboKey.addItem("CLEAR");

            else if (topic.equals("CONFIGURATION_CHANGE")) {
                cboKey.addItem("CONFIG_FILE_NAME");
                cboKey.addItem("KEY");
                cboKey.addItem("NEW_VALUE");

            } else if (topic.equals("CONTAINER_AVAILABILITY")) {
                cboKey.addItem("AVAILABLE");
                cboKey.addItem("COMPONENT_NAMES");

            } else if (topic.equals("CORPORATE_MESSAGE")) {
                cboKey.addItem("MESSAGE");
                cboKey.addItem("START_DATE");
                cboKey.addItem("END_DATE");
                cboKey.addItem("SYSTEM_ALERT");
            }
        }

        cboKey.requestFocus();

        // when editing an existing message, preload its properties once
        if (model.getRowCount() == 0 &&
            data.get(MESSAGE_HOLDER_TO_UPDATE) != null) {

            MessageHolder mh = (MessageHolder)data.get(MESSAGE_HOLDER_TO_UPDATE);
            Properties props = mh.getMessage();
            // Properties enumerates keys in hash order, so preloaded rows appear in no particular
            // order.
            Enumeration enumeration = props.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String)enumeration.nextElement();
                model.addRow(new Object[] {key, props.getProperty(key)});
            }
            // Publishing right after the preload means later steps see the existing properties
            // even if the user adds nothing. getDataVector is the model's own row storage, so
            // later row changes show through it.
            this.fireWizardDataUpdate(new WizardDataEvent(this,
                0, MESSAGE_PROPERTIES, model.getDataVector()));
        }
    }

    public boolean stop(WizardData data) {
        // Cleared on leaving so that start rebuilds the suggestions for whatever topic is current
        // next time. The step never blocks moving on.
        cboKey.removeAllItems();
        return true;
    }

    public boolean isNextAllowed() {
        // Keeps Next disabled until the message has at least one entry, whether preloaded or
        // added.
        return (model.getRowCount() > 0);
    }

    public Dimension getPreferredSize() {
        return MessageWizard.PANEL_SIZE;
    }

    public int getStep() {
        return 3;
    }

    private void clearFields() {
        // Index -1 deselects, so the next Add sees no key unless one is picked or typed again.
        cboKey.setSelectedIndex(-1);
        fldValue.setText("");
    }

    private void jbInit() {

        JLabel lblKey = new JLabel();
        JLabel lblValue = new JLabel();
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JTextArea lblInstruct = new JTextArea();
        JPanel pnlCenter = new JPanel(new GridLayout(0,1));
        JPanel pnlNorth =  new JPanel(new BorderLayout());
        JPanel jPanel3 = new JPanel();
        JPanel jPanel4 = new JPanel();
        JLabel lblHeader = new JLabel();
        JPanel pnlToolbar = new JPanel();
        JScrollPane paneList = new JScrollPane(tblList);

        lblHeader.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
        lblHeader.setIcon(CMSImageIcons.getInstance().getAddReport());
        lblHeader.setText("Specify Properties of Message:");

        lblInstruct.setText("Build the contents of the message by specifying key and value pairs. " +
          " There can be any number of entries.  The entries can be instructions for the subsribers to " +
          "perform or merely informational.");

        // Replaces the GridLayout given at construction; every child below is placed with
        // GridBagConstraints.
        pnlCenter.setLayout(new GridBagLayout());
        cboKey.setEditable(true);
        lblKey.setText("Entry Key:");
        lblValue.setText("Entry Value:");
        btnDelete.setMnemonic('D');
        btnDelete.setText("Delete Entry");
        btnDelete.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              // No row sorter is installed, so the view row index matches the model row index
              // passed to removeRow.
              int row = tblList.getSelectedRow();
              if (row == -1) {
                  JOptionPane.showMessageDialog(MessageStep3.this,
                      "You must select a row to delete.");
                  return;
              }
              // The default dialog offers Yes, No and Cancel; only Yes deletes, and No, Cancel or
              // closing the dialog leave the table unchanged.
              int ans = JOptionPane.showConfirmDialog(MessageStep3.this,
                  "Are you sure you want to delete this entry?");

              if (ans == JOptionPane.YES_OPTION) {
                  model.removeRow(row);
                  fireWizardDataUpdate(new WizardDataEvent(MessageStep3.this,
                      0, MESSAGE_PROPERTIES, model.getDataVector()));
              }
          }
        });

        btnAdd.setMnemonic('A');
        btnAdd.setText("Add Entry");
        btnAdd.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              // Because the combo is editable, the selected item may be typed text rather than one
              // of the suggestions. A null or empty key is refused, but a key made only of spaces
              // gets through.
              String key = (String)cboKey.getSelectedItem();
              if (key == null || key.equals("")) {
                  JOptionPane.showMessageDialog(MessageStep3.this,
                    "You cannot add an entry without specifying a key.");
                  return;
              }
              String value = fldValue.getText();
              // An empty value is allowed, but only after the user confirms it.
              if (value.equals("")) {
                  int ans = JOptionPane.showConfirmDialog(MessageStep3.this,
                      "Are you sure you want to add this entry with an empty value?");
                  if (ans != JOptionPane.YES_OPTION)
                    return;
              }

              // Row is added, the full table is published, and the inputs are reset in that order,
              // so the published data always includes the new row.
              model.addRow(new Object[] {key, value});
              fireWizardDataUpdate(new WizardDataEvent(MessageStep3.this,
                  0, MESSAGE_PROPERTIES, model.getDataVector()));
              clearFields();
              cboKey.requestFocus();
          }
        });

        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        // The text area acts as a wrapping label: it is disabled so it cannot be edited, and its
        // disabled colour is set to the header's colour so the text does not look greyed out.
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setBorder(null);
        lblInstruct.setEnabled(false);
        pnlCenter.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),
            "Build Message Properties"), BorderFactory.createEmptyBorder(0,20,5,20)));
        jPanel3.setPreferredSize(new Dimension(30, 55));
        jPanel4.setPreferredSize(new Dimension(30, 10));

        this.add(pnlCenter, BorderLayout.CENTER);
        // Grid rows: 0 key, 1 value, 2 the button bar across both columns, 3 the table across both
        // columns; only the table has weight in both directions, so it takes all spare space.
        pnlCenter.add(lblKey, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

        pnlCenter.add(cboKey, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));

        pnlCenter.add(lblValue, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));

        pnlCenter.add(fldValue, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 3));

        pnlCenter.add(pnlToolbar, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        pnlToolbar.add(btnAdd, null);
        pnlToolbar.add(btnDelete, null);

        pnlCenter.add(paneList, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(jPanel3, BorderLayout.WEST);
        pnlNorth.add(jPanel4, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);
    }
}
