/*
 * Builds the first page of the message wizard, where the user names the message and confirms its
 * group. The page is created either for a new message from a group name, or for an existing
 * MessageHolder whose name and group prefill the fields. start publishes the holder under
 * MESSAGE_HOLDER_TO_UPDATE. stop writes the name and group into WizardData and may drop that
 * holder. Document listeners report every edit as a wizard data event.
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

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MessageStep1 extends WizardStepPnl implements IMessageConstants {

  private MessageHolder mh;
  JTextField fldName = new JTextField();
  JTextField fldGroup = new JTextField();

  public MessageStep1(MessageHolder mh) {

    // The group name is read before this.mh is set, so mh must be non-null and have a group.
    // jbInit runs inside the chained constructor before the name is filled in.
    this(mh.getGroup().getFullName());
    this.mh = mh;
    fldName.setText(mh.getMessageName());

  }

  /**
   *  Constructor for adding a new Message
   */
  public MessageStep1(String messagingGroupFullName) {
    // A failure in jbInit is only traced, leaving the panel partly built and the group field
    // empty.
    try {
    	jbInit();
    	fldGroup.setText(messagingGroupFullName);    
    } 
    catch (Exception ex) {
			Trace.ex(ex);
    }
  }

  public void start(WizardData data) {
    // Only an edit puts the holder into the data. For a new message the key stays absent, and step
    // 2 reads this key to preload the existing topic.
    if (mh != null) {
      data.put(MESSAGE_HOLDER_TO_UPDATE, mh);
    }

    fldName.requestFocus();
  }

  public boolean stop(WizardData data) {

    data.put(MESSAGE_NAME, fldName.getText());
    data.put(MESSAGE_GROUP, fldGroup.getText());

    MessageHolder mh = (MessageHolder) data.get(MESSAGE_HOLDER_TO_UPDATE);
    // Renaming an existing message is treated as creating another one. On Yes the holder is
    // removed, so the wizard continues as an add. No, Cancel or closing the dialog keeps the user
    // on this page by returning false.
    if (mh != null && !mh.getMessageName().equals((data.get(MESSAGE_NAME)))) {
        int ans = JOptionPane.showConfirmDialog(this, "Changing the name of this mesage will create a new message.  Is this okay?");
        if (ans == JOptionPane.YES_OPTION) {
            data.remove(MESSAGE_HOLDER_TO_UPDATE);
        } 
	else {
            fldName.requestFocus();
            return false;
        }
    }

    return true;
  }

  /**
   * Next stays blocked until the name has at least one character; the group may be empty.
   */
  public boolean isNextAllowed() {
    return fldName.getText().length() > 0;
  }

  /**
   * This is the first step, so there is nothing to go back to.
   */
  public boolean isPreviousAllowed() {
    return false;
  }

  public Dimension getPreferredSize() {
    return MessageWizard.PANEL_SIZE;
  }

  public int getStep() {
    return 1;
  }

  private void jbInit() {

    JLabel lblName = new JLabel();
    JLabel lblGroup = new JLabel();

    setLayout( new BorderLayout());
    setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10));

    JTextArea lblInstruct = new JTextArea();
    JPanel pnlCenter = new JPanel( new GridLayout( 0, 1));
    JPanel pnlNorth = new JPanel( new BorderLayout());

    JPanel jPanel3 = new JPanel(); // Dummy spacing panel.
    JPanel jPanel4 = new JPanel(); // Dummy spacing panel.

    JLabel lblHeader = new JLabel();
    lblHeader.setBorder( BorderFactory.createEmptyBorder( 0, 5, 5, 5));
    lblHeader.setIcon( CMSImageIcons.getInstance().getAddReport());

    lblHeader.setText( "Specify a Unique Name:");
    lblInstruct.setText( "Select a unique name for the message that will be sent."+
      "  Choose a name that is descriptive as to the message's purpose.\n\n" +
      "Displayed below the message's name is the name of the group that this message will apply to."+
      "  This may be modified also if necessary.");

    pnlCenter.setLayout( new GridBagLayout());
    lblName.setText( "Message Name:");
    // Insert and remove both report the full current text, so listeners see the name after each
    // keystroke. changedUpdate covers only attribute changes and is ignored.
    fldName.getDocument().addDocumentListener(
    new DocumentListener() {
      public void insertUpdate( DocumentEvent e) {
        fireWizardDataUpdate(new WizardDataEvent( MessageStep1.this, 0, MESSAGE_NAME, fldName.getText()));
      }
      public void removeUpdate( DocumentEvent e) {
        fireWizardDataUpdate(new WizardDataEvent( MessageStep1.this, 0, MESSAGE_NAME, fldName.getText()));
      }
      public void changedUpdate( DocumentEvent e) {
      }
    });

    lblGroup.setText( "Group Name:");
    fldGroup.getDocument().addDocumentListener(
    new DocumentListener() {
      public void insertUpdate( DocumentEvent e) {
        fireWizardDataUpdate(new WizardDataEvent( MessageStep1.this, 0, MESSAGE_GROUP, fldGroup.getText()));
      }
      public void removeUpdate( DocumentEvent e) {
        fireWizardDataUpdate(new WizardDataEvent( MessageStep1.this, 0, MESSAGE_GROUP, fldGroup.getText()));
      }
      public void changedUpdate( DocumentEvent e) {
      }
    });

    lblInstruct.setLineWrap(true);
    lblInstruct.setWrapStyleWord(true);
    // The read-only text area is disabled to look like a label. Its disabled text color is set to
    // the header's color to keep it readable.
    lblInstruct.setDisabledTextColor( lblHeader.getForeground());
    lblInstruct.setEditable( false);
    lblInstruct.setOpaque( false);
    lblInstruct.setBorder( null);
    lblInstruct.setEnabled( false);
    pnlCenter.setBorder(
      BorderFactory.createCompoundBorder(
        new TitledBorder( BorderFactory.createLineBorder( Color.gray, 1), "Name and Group"),
        BorderFactory.createEmptyBorder( 20, 20, 20, 20)));
    jPanel3.setPreferredSize( new Dimension(30, 90));
    jPanel4.setPreferredSize( new Dimension(30, 10));
    add( pnlCenter, BorderLayout.CENTER);
    // Labels sit above their fields in four grid rows. Only the name field has horizontal weight,
    // so it takes the spare width.
    pnlCenter.add( lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlCenter.add( fldName, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,3));
    pnlCenter.add( lblGroup, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    pnlCenter.add( fldGroup, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,3));
    add( pnlNorth, BorderLayout.NORTH);
    pnlNorth.add( lblHeader, BorderLayout.NORTH);
    pnlNorth.add( jPanel3, BorderLayout.WEST);
    pnlNorth.add( jPanel4, BorderLayout.EAST);
    pnlNorth.add( lblInstruct, BorderLayout.CENTER);
  }    
  
}
