/*
 * Builds the second page of the message wizard, which shows the name and group from step 1
 * read-only and asks for a topic in an editable combo box. start refills the page from WizardData
 * and preselects a topic. The combo's action listener reports each non-null choice as a
 * MESSAGE_TOPIC data event. stop only clears the selection, so the topic leaves this page through
 * those events alone.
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

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class MessageStep2 extends WizardStepPnl implements IMessageConstants {

  JTextField fldName = new JTextField();
  JTextField fldGroup = new JTextField();
  JComboBox cboTopic = new JComboBox();

  public MessageStep2() {
    try {
      jbInit();
    }
    catch (Exception ex) {
			Trace.ex(ex);
    }
  }

  public void start(WizardData data) {

    // String concatenation turns whatever step 1 stored into text for the disabled fields.
    fldName.setText(data.get(MESSAGE_NAME) + "");
    fldGroup.setText(data.get(MESSAGE_GROUP) + "");
    cboTopic.requestFocus();
    // Clearing first means that a page revisited with no stored topic shows no selection.
    cboTopic.setSelectedIndex(-1);
    
    // When editing with no topic chosen yet, the holder's topic is preloaded; otherwise a topic
    // chosen on an earlier visit is restored. Each setSelectedItem fires the action listener, so
    // the restored topic is reported again.
    if (data.get(MESSAGE_HOLDER_TO_UPDATE) != null && data.get(MESSAGE_TOPIC) == null){
    	MessageHolder mh = (MessageHolder)data.get(MESSAGE_HOLDER_TO_UPDATE);
       cboTopic.setSelectedItem(mh.getTopic());    
    }
    else if (data.get(MESSAGE_TOPIC) != null)
    	cboTopic.setSelectedItem(data.get(MESSAGE_TOPIC));
  }

  public boolean stop(WizardData data) {
    // Clearing on leave fires the listener with a null selection, which it ignores, so no empty
    // topic is reported.
    cboTopic.setSelectedIndex(-1);
    return true;
  }

  /**
   * Next needs a selected or typed topic.
   */
  public boolean isNextAllowed() {
    return cboTopic.getSelectedItem() != null;
  }

  public Dimension getPreferredSize() {
    return MessageWizard.PANEL_SIZE;
  }

  public int getStep() {
    return 2;
  }

  private void jbInit() {
    
    JLabel lblName = new JLabel();
    JLabel lblGroup = new JLabel();
    JLabel lblTopic = new JLabel();

    setLayout( new BorderLayout());
    setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10));

    JTextArea lblInstruct = new JTextArea();
    JPanel pnlCenter = new JPanel( new GridLayout( 0, 1));
    JPanel pnlNorth = new JPanel( new BorderLayout());

    JPanel jPanel3 = new JPanel(); // Dummy panel.
    JPanel jPanel4 = new JPanel(); // Dummy spacing panel.

    JLabel lblHeader = new JLabel();
    lblHeader.setBorder( BorderFactory.createEmptyBorder( 0, 5, 5, 5));
    lblHeader.setIcon( CMSImageIcons.getInstance().getAddReport());

    lblHeader.setText( "Specify a Topic:");
    lblInstruct.setText( "Specify a \"topic\" for subscribers to listen for.  " +
      "Only components within the group specified that are \"subscribed\" to this " +
      "topic will respond to the message.");

    pnlCenter.setLayout( new GridBagLayout());
    lblName.setText( "Message Name:");
    lblGroup.setText( "Group Name:");
    lblTopic.setText( "Topic Key:");

    // These are four suggested topic keys; because the combo is editable, other keys can be typed
    // as well.
    cboTopic.addItem("CLEAR_EXCEPTIONS");
    cboTopic.addItem("CONFIGURATION_CHANGE");
    cboTopic.addItem("CONTAINER_AVAILABILITY");
    cboTopic.addItem("CORPORATE_MESSAGE");

    cboTopic.setSelectedIndex(-1);
    cboTopic.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object selection = cboTopic.getSelectedItem();
        // The null check stops the setSelectedIndex(-1) calls in start and stop from reporting an
        // empty topic.
        if (selection != null) {
          fireWizardDataUpdate(new WizardDataEvent(MessageStep2.this, 0,
            MESSAGE_TOPIC, selection));
        }
      }
    });

    // Name and group are shown but cannot be edited here, and black disabled text keeps them
    // readable.
    fldName.setEnabled( false);
    fldName.setDisabledTextColor( Color.black);
    fldGroup.setEnabled( false);
    fldGroup.setDisabledTextColor( Color.black);

    lblInstruct.setLineWrap(true);
    lblInstruct.setWrapStyleWord(true);
    lblInstruct.setDisabledTextColor( lblHeader.getForeground());
    lblInstruct.setEditable( false);
    lblInstruct.setOpaque( false);
    lblInstruct.setBorder( null);
    lblInstruct.setEnabled( false);

    pnlCenter.setBorder( BorderFactory.createCompoundBorder(
        new TitledBorder( BorderFactory.createLineBorder( Color.gray, 1), "Enter Topic Key"),
        BorderFactory.createEmptyBorder( 20, 20, 20, 20)));
    jPanel3.setPreferredSize(new Dimension(30, 50));
    jPanel4.setPreferredSize(new Dimension(30, 10));
    // Making the combo editable lets the user enter a topic key that is not in the list.
    cboTopic.setEditable(true);
    add( pnlCenter, BorderLayout.CENTER);
    pnlCenter.add( lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlCenter.add( fldName, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,3));
    pnlCenter.add( lblGroup, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    pnlCenter.add( fldGroup, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,3));
    // The topic label gets a larger top inset to set the input apart from the read-only fields
    // above it.
    pnlCenter.add( lblTopic, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
    pnlCenter.add( cboTopic, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,3));
    add( pnlNorth, BorderLayout.NORTH);
    pnlNorth.add( lblHeader, BorderLayout.NORTH);
    pnlNorth.add( jPanel3, BorderLayout.WEST);
    pnlNorth.add( jPanel4, BorderLayout.EAST);
    pnlNorth.add( lblInstruct, BorderLayout.CENTER);
  }
}
