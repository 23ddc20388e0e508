/*
 * First wizard step: collects the container name in one text field filtered to letters and digits,
 * and sends each edit to the wizard as a data update under CONTAINER_FILE instead of writing it in
 * a stop method. Next is enabled only while the field holds text, and Previous is always refused.
 * The constructor builds the whole panel through jbInit, and start only moves focus to the name
 * field.
 */
package com.zentelio.mc.container.wizard.container;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.TextFilter;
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
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ContainerStep1 extends WizardStepPnl implements IContainerConstants {

  /**
   * Kept as a field because jbInit installs its document and listener while start and
   * isNextAllowed read it later.
   */
  JTextField fldName = new JTextField();

  public ContainerStep1() {
    // A failure while building the panel is only traced and not rethrown, so construction still
    // completes.
    try {
      jbInit();
    } catch ( Exception ex ) {
      Trace.ex(ex);
    }
  }

  public void start(WizardData data) {
    fldName.requestFocus();
  }

  /**
   * Reads the field's current text on each call; any single character enables Next, and clearing
   * the field disables it again.
   */
  public boolean isNextAllowed() {
    return( fldName.getText().length() > 0 );
  }

  /**
   * Step 1 has no earlier step, so going back is never offered here.
   */
  public boolean isPreviousAllowed() {
    return false;
  }

  /**
   * All three steps return the same ContainerWizard.PANEL_SIZE, so the panels share one size.
   */
  public Dimension getPreferredSize() {
    return ContainerWizard.PANEL_SIZE;
  }

  public int getStep() {
    return 1;
  }

  private void jbInit() {
    JLabel lblName = new JLabel();

    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

    JTextArea lblInstruct = new JTextArea();
    JPanel pnlCenter = new JPanel(new GridLayout(0,1));
    JPanel pnlNorth = new JPanel(new BorderLayout());
    JPanel pnlWest = new JPanel();
    JPanel pnlEast = new JPanel();
    JLabel lblHeader = new JLabel();
    
     lblHeader.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
    lblHeader.setIcon(CMSImageIcons.getInstance().getBox());
		lblHeader.setText("Specify a Unique Name");
		lblInstruct.setText("Select a unique name for the new container.  Choose a name that is descriptive as to the container's purpose and what components it will contain.  The name can only consist of letters and numbers.  This name will be used as the file name for the container's attributes.");
    
    pnlCenter.setLayout(new GridBagLayout());
    lblName.setText("Container Name:");
    //the name is used as a file name, so only letters and digits are accepted
		final String VALIDCHARS= "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		// The filtered document has to be installed before the listener below is added, because a
		// listener belongs to one Document instance and would stay on the old one if the document
		// were replaced afterwards.
		fldName.setDocument(new TextFilter(VALIDCHARS));

    // Insert and remove both resend the whole current text, so the published CONTAINER_FILE value
    // matches the field, including an empty string after everything is deleted.
    fldName.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        fireWizardDataUpdate(new WizardDataEvent(ContainerStep1.this, 0, CONTAINER_FILE, fldName.getText()));
      }
      public void removeUpdate(DocumentEvent e) {
        fireWizardDataUpdate(new WizardDataEvent(ContainerStep1.this, 0, CONTAINER_FILE, fldName.getText()));
      }
      // Attribute-only changes leave the text as it is, so nothing is sent.
      public void changedUpdate(DocumentEvent e) {
      }
    });

		lblInstruct.setLineWrap(true);
		lblInstruct.setWrapStyleWord(true);
    // The text area is disabled, read-only, transparent and borderless so it acts as a
    // word-wrapping label, and copying the header's color keeps the disabled text from being
    // greyed.
    lblInstruct.setDisabledTextColor(lblHeader.getForeground());
    lblInstruct.setEditable(false);
    lblInstruct.setOpaque(false);
    lblInstruct.setBorder(null);
		lblInstruct.setEnabled(false);

    pnlCenter.setBorder(
      BorderFactory.createCompoundBorder(
        new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Specify Name"),
        BorderFactory.createEmptyBorder(20,20,20,20)
      )
    );
		pnlWest.setPreferredSize(new Dimension(30,90));
		pnlEast.setPreferredSize(new Dimension(30,10));
    
    this.add(pnlCenter, BorderLayout.CENTER);
    // Label on row 0 and field on row 1; only the field has weightx 1.0 with HORIZONTAL fill, so
    // it stretches with the panel, and ipady 3 adds internal height.
    pnlCenter.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlCenter.add(fldName, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
    this.add(pnlNorth,BorderLayout.NORTH);
		pnlNorth.add(lblHeader,BorderLayout.NORTH);
		// pnlWest and pnlEast are empty spacers whose preferred width of 30 indents the
		// instructions on both sides.
		pnlNorth.add(pnlWest,BorderLayout.WEST);
		pnlNorth.add(pnlEast,BorderLayout.EAST);
		pnlNorth.add(lblInstruct,BorderLayout.CENTER);
  }
}
