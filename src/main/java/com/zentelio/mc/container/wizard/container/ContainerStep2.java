/*
 * Second wizard step: four digit-filtered fields hold the default instance count, hours of
 * history, instance pause and vitals pause. Each edit is sent at once as a wizard data update
 * under its own key, and stop also writes all four current texts into the WizardData. Next needs
 * all four fields to be non-empty, and because the fields start as 1, 1, 1 and 5, Next is allowed
 * until one of them is cleared. Values stay strings throughout, and nothing here parses them or
 * checks a range, so "0" is accepted.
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

public class ContainerStep2 extends WizardStepPnl implements IContainerConstants {

  /**
   * These are fields rather than locals because stop and isNextAllowed read them after jbInit has
   * finished.
   */
  JTextField fldDefaultInstance = new JTextField();
  JTextField fldHoursHistory = new JTextField();
  JTextField fldInstancePause = new JTextField();
  JTextField fldVitalsPause = new JTextField();

  public ContainerStep2() {
    try {
      jbInit();
    } catch ( Exception ex ) {
      Trace.ex(ex);
    }
  }

/**
 * Copies the raw texts under the same keys the listeners use and always returns true, so this step
 * never blocks leaving; an untouched step stores "1", "1", "1" and "5".
 */
public boolean stop(WizardData data)
{
	data.put(HOURS_OF_HISTORY,fldHoursHistory.getText());
	data.put(DEFAULT_INSTANCE_COUNT,fldDefaultInstance.getText());
	data.put(INSTANCE_PAUSE,fldInstancePause.getText());
	data.put(VITALS_PAUSE,fldVitalsPause.getText());
	return true;
}
  
/**
 * Only emptiness is tested, so a value such as "0" or "000" lets the wizard go on.
 */
public boolean isNextAllowed()
{
	return( fldHoursHistory.getText().length() > 0 && fldDefaultInstance.getText().length() > 0 && fldInstancePause.getText().length() > 0 && fldVitalsPause.getText().length() > 0);
}
  
  public Dimension getPreferredSize() {
    return ContainerWizard.PANEL_SIZE;
  }

  public int getStep() {
    return 2;
  }

  private void jbInit() {
    JLabel lblDefaultInstance = new JLabel();
    JLabel lblHoursHistory = new JLabel();

    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

    JTextArea lblInstruct = new JTextArea();
    JPanel pnlCenter = new JPanel(new GridLayout(0,1));
    JPanel pnlNorth = new JPanel(new BorderLayout());
    JPanel pnlWest = new JPanel();
    JPanel pnlEast = new JPanel();
    JLabel lblHeader = new JLabel();
    JLabel lblInstancePause = new JLabel();
	JLabel lblVitalsPause = new JLabel();
    
     lblHeader.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
    lblHeader.setIcon(CMSImageIcons.getInstance().getBox());
		lblHeader.setText("Optionally Change Default Settings");
		lblInstruct.setText("The container's default settings are listed below.  They may be changed now.\n\n\"Instance Count\" is how many of these containers should exist.  \"Instance Pause\" is how often to check the count of these containers.  \"Hours of History\" is the amount of vitals statistics to accumulate.  \"Vitals Pause\" is how often those statistics are gathered.");
    
    pnlCenter.setLayout(new GridBagLayout());
    lblDefaultInstance.setText("Default Instance Count:");
    lblHoursHistory.setText("Hours of History:");

		// Each field gets its own TextFilter, because a single shared document would make all four
		// fields show and edit the same text.
		final String VALIDCHARS= "0123456789";
		fldDefaultInstance.setDocument(new TextFilter(VALIDCHARS));
		fldHoursHistory.setDocument(new TextFilter(VALIDCHARS));
		fldInstancePause.setDocument(new TextFilter(VALIDCHARS));
		fldVitalsPause.setDocument(new TextFilter(VALIDCHARS));

    // As in step 1, the listeners are added after setDocument so they sit on the filtered
    // documents, and each one sends the full field text on insert and on remove.
    fldHoursHistory.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        fireWizardDataUpdate(new WizardDataEvent(ContainerStep2.this, 0, HOURS_OF_HISTORY, fldHoursHistory.getText()));
      }
      public void removeUpdate(DocumentEvent e) {
        fireWizardDataUpdate(new WizardDataEvent(ContainerStep2.this, 0, HOURS_OF_HISTORY, fldHoursHistory.getText()));
      }
      public void changedUpdate(DocumentEvent e) {
      }
    });

    fldDefaultInstance.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        fireWizardDataUpdate(new WizardDataEvent(ContainerStep2.this, 0, DEFAULT_INSTANCE_COUNT, fldDefaultInstance.getText()));
      }
      public void removeUpdate(DocumentEvent e) {
        fireWizardDataUpdate(new WizardDataEvent(ContainerStep2.this, 0, DEFAULT_INSTANCE_COUNT, fldDefaultInstance.getText()));
      }
      public void changedUpdate(DocumentEvent e) {
      }
    });

	// Same pattern for the two pause fields, each under its own key.
	fldInstancePause.getDocument().addDocumentListener(new DocumentListener() {
	  public void insertUpdate(DocumentEvent e) {
		fireWizardDataUpdate(new WizardDataEvent(ContainerStep2.this, 0, INSTANCE_PAUSE, fldInstancePause.getText()));
	  }
	  public void removeUpdate(DocumentEvent e) {
		fireWizardDataUpdate(new WizardDataEvent(ContainerStep2.this, 0, INSTANCE_PAUSE, fldInstancePause.getText()));
	  }
	  public void changedUpdate(DocumentEvent e) {
	  }
	});

	fldVitalsPause.getDocument().addDocumentListener(new DocumentListener() {
	  public void insertUpdate(DocumentEvent e) {
		fireWizardDataUpdate(new WizardDataEvent(ContainerStep2.this, 0, VITALS_PAUSE, fldVitalsPause.getText()));
	  }
	  public void removeUpdate(DocumentEvent e) {
		fireWizardDataUpdate(new WizardDataEvent(ContainerStep2.this, 0, VITALS_PAUSE, fldVitalsPause.getText()));
	  }
	  public void changedUpdate(DocumentEvent e) {
	  }
	});

		
		// The defaults are set after the listeners are attached, so each setText fires
		// insertUpdate and publishes its default during construction. If these lines ran before
		// the listeners were added, nothing would be sent until the user edits a field or stop
		// runs.
		fldDefaultInstance.setText("1");
		fldHoursHistory.setText("1");
		fldInstancePause.setText("1");
		fldVitalsPause.setText("5");
		
		lblInstruct.setLineWrap(true);
		lblInstruct.setWrapStyleWord(true);
    // Same wrapped, read-only instruction area as step 1, with its disabled color matched to the
    // header.
    lblInstruct.setDisabledTextColor(lblHeader.getForeground());
    lblInstruct.setEditable(false);
    lblInstruct.setOpaque(false);
    lblInstruct.setBorder(null);
		lblInstruct.setEnabled(false);

    pnlCenter.setBorder(
      BorderFactory.createCompoundBorder(
        new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Specify Settings"),
        BorderFactory.createEmptyBorder(20,20,20,20)
      )
    );
		// In BorderLayout the west spacer's preferred height of 105 sets a floor for the north
		// panel's middle row, which gives the longer instructions room.
		pnlWest.setPreferredSize(new Dimension(30,105));
		pnlEast.setPreferredSize(new Dimension(30,10));
    lblInstancePause.setText("Instance Pause In Minutes:");
	lblVitalsPause.setText("Vitals Pause in Minutes:");

    this.add(pnlCenter, BorderLayout.CENTER);
    // Two columns: column 0 holds the instance count on rows 0-1 and hours of history on rows 2-3,
    // and column 1 holds the two pause settings. A left inset of 10 separates column 1 from column
    // 0, and a top inset of 10 separates the lower pairs from the upper ones.
    pnlCenter.add(lblDefaultInstance, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlCenter.add(fldDefaultInstance, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
    pnlCenter.add(lblHoursHistory, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    pnlCenter.add(fldHoursHistory, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
	pnlCenter.add(lblInstancePause, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
	pnlCenter.add(fldInstancePause, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 3));
	pnlCenter.add(lblVitalsPause, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
	// +3 is the same ipady of 3 that the other fields use.
	pnlCenter.add(fldVitalsPause, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, +3));
	this.add(pnlNorth,BorderLayout.NORTH);
		pnlNorth.add(lblHeader,BorderLayout.NORTH);
		pnlNorth.add(pnlWest,BorderLayout.WEST);
		pnlNorth.add(pnlEast,BorderLayout.EAST);
		pnlNorth.add(lblInstruct,BorderLayout.CENTER);
  }
}
