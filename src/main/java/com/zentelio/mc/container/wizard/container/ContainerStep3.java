/*
 * Third wizard step: shows the container name from the wizard data read-only and collects the name
 * of a process-statistics class, either typed into fldClass or picked through a class dialog.
 * Typed text is sent as STATS_CLASS on every edit. A class picked in the dialog is checked first
 * and goes into the field only if it is assignable to com.zentelio.cr.node.IProcessStats. stop
 * repeats that check on whatever STATS_CLASS holds in the WizardData and keeps the wizard on this
 * step when loading fails or the class does not match. Both checks use the interface loaded on
 * first use into iProcessStatsClass.
 */
package com.zentelio.mc.container.wizard.container;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;
import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ContainerStep3 extends WizardStepPnl implements IContainerConstants{

  JTextField fldClass = new JTextField();
  JButton btnClass = new JButton();
  JTextField fldName = new JTextField();

  /**
   * Unlike steps 1 and 2, a build failure is also shown to the user in an error dialog.
   */
  public ContainerStep3() {
    try {
      jbInit();
    } catch ( Exception ex ) {
      Trace.ex(ex);
			JOptionPane.showMessageDialog(this,"Exception: " + ex,"Container Wizard",JOptionPane.ERROR_MESSAGE);
    }
  }

  public void start(WizardData data) {
    // Reloaded on each start, so the display follows the current CONTAINER_FILE value;
    // concatenating with "" turns the stored object into text.
    fldName.setText(data.get(CONTAINER_FILE)+"");
	// Requesting focus through invokeLater lets it run after the events already queued on the
	// event thread.
	SwingUtilities.invokeLater(
		new Runnable() {
		  public void run() {
			fldClass.requestFocus();
		  }
		});
  }

	/**
	 * Checks the class named in the wizard data, not the field text, and a null entry skips the
	 * check and allows leaving. An unknown name makes Class.forName throw, and that exception,
	 * like a non-matching class, shows a message and returns false. loadClassOrFail throws
	 * NoClassDefFoundError, which is an Error, so the catch of Exception here does not intercept
	 * it.
	 */
	public boolean stop(WizardData data)
	{
		String classname = (String )data.get(STATS_CLASS);
		
		if (classname != null) {
			try {
				Class selected = Class.forName(classname);
				// Loaded once and stored in the static field, which is shared by all instances and
				// by the button handler.
				if (iProcessStatsClass == null) {
					iProcessStatsClass = loadClassOrFail("com.zentelio.cr.node.IProcessStats");
				}
				
				// isAssignableFrom is true when selected is IProcessStats itself or implements or
				// extends it: a class implementing the interface passes, while java.lang.String
				// fails.
				if (!iProcessStatsClass.isAssignableFrom(selected)) {
					JOptionPane.showMessageDialog(this,"The class must extend IProcessStats.");
					return false;
				}
			} catch (Exception ex) {
				Trace.ex(ex);
				JOptionPane.showMessageDialog(this,"Exception: " + ex,"Container Wizard",JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

	    return true;
	}
  
  /**
   * Only requires some text; whether it names a suitable class is checked later in stop.
   */
  public boolean isNextAllowed() {
    return( fldClass.getText().length() > 0 );
  }

  public Dimension getPreferredSize() {
    return ContainerWizard.PANEL_SIZE;
  }

  public int getStep() {
    return 3;
  }

  private void jbInit() {
    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

    JTextArea lblInstruct = new JTextArea();
    JPanel pnlCenter = new JPanel(new GridLayout(0,1));
    JPanel pnlNorth = new JPanel(new BorderLayout());
    JPanel pnlWest = new JPanel();
    JPanel pnlEast = new JPanel();
    JLabel lblHeader = new JLabel();
    
    JLabel lblName = new JLabel();
    JLabel lblClass = new JLabel();

    lblHeader.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
    lblHeader.setIcon(CMSImageIcons.getInstance().getBox());
		lblHeader.setText("Specify Process Stats Classname");
		lblInstruct.setText("Each container is its own process.  The framework will collect statistics on the process via this specified class.  Choose a class that implements IProcessStats and corresponds to the operating system that the container will be running on.");
    
    pnlCenter.setLayout(new GridBagLayout());

		lblInstruct.setLineWrap(true);
		lblInstruct.setWrapStyleWord(true);
    lblInstruct.setDisabledTextColor(lblHeader.getForeground());
    lblInstruct.setEditable(false);
    lblInstruct.setOpaque(false);
    lblInstruct.setBorder(null);
		lblInstruct.setEnabled(false);

    pnlCenter.setBorder(
      BorderFactory.createCompoundBorder(
        new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Process Stats"),
        BorderFactory.createEmptyBorder(0,20,5,20)
      )
    );
		pnlWest.setPreferredSize(new Dimension(30,60));
		pnlEast.setPreferredSize(new Dimension(30,10));
    lblClass.setText("Specify IProcessStats Classname:");
    
    //lets the user pick the stats class from a class dialog
		btnClass.setText("...");
		btnClass.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The ancestor is cast to Dialog, so this step must sit inside a Dialog or a
				// ClassCastException is thrown outside the try below. getSelection is read as soon
				// as setVisible returns, and null leaves the field unchanged.
				ClassDlg dlg = new ClassDlg((Dialog )CMSSwingUtilities.getWindowAncestor(ContainerStep3.this));
				dlg.setVisible(true);
			
				String classname = dlg.getSelection();
			
				if (classname == null) {
					return;
				}

				try {
					Class selected = Class.forName(classname);
					if (iProcessStatsClass == null) {
						iProcessStatsClass = loadClassOrFail("com.zentelio.cr.node.IProcessStats");
					}
				
					if (iProcessStatsClass.isAssignableFrom(selected)) {
						// setText already fires the document listener with the new name, so the
						// explicit update below sends the same STATS_CLASS value a second time.
						fldClass.setText(classname);
						fireWizardDataUpdate(new WizardDataEvent(ContainerStep3.this, 0, STATS_CLASS, classname));
					} else {
						JOptionPane.showMessageDialog(ContainerStep3.this,"The class must extend IProcessStats.");
					}
				} catch (Exception ex) {
					Trace.ex(ex);
					JOptionPane.showMessageDialog(ContainerStep3.this,"Exception: " + ex,"Container Wizard",JOptionPane.ERROR_MESSAGE);
				}					
			}
		});

    // Typed names are sent without any check; validation waits for stop.
    fldClass.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        fireWizardDataUpdate(new WizardDataEvent(ContainerStep3.this, 0, STATS_CLASS, fldClass.getText()));
      }
      public void removeUpdate(DocumentEvent e) {
        fireWizardDataUpdate(new WizardDataEvent(ContainerStep3.this, 0, STATS_CLASS, fldClass.getText()));
      }
      public void changedUpdate(DocumentEvent e) {
      }
    });

    lblName.setText("Container Name:");
    
    //the container name is shown read-only
	fldName.setEnabled(false);
	// A disabled field normally greys its text, and black keeps the name readable.
	fldName.setDisabledTextColor(Color.black);
      
    this.add(pnlCenter, BorderLayout.CENTER);
		// Rows 0-1 hold the name and rows 3-4 the class, with row 2 left empty. The class field
		// spans columns 0-1 and the button sits in column 2, where negative internal padding of
		// -16 and -5 makes it smaller than its preferred size.
		pnlCenter.add(lblClass, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		pnlCenter.add(fldClass, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
		pnlCenter.add(btnClass, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), -16, -5));
    pnlCenter.add(fldName, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
    pnlCenter.add(lblName, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(pnlNorth,BorderLayout.NORTH);
		pnlNorth.add(lblHeader,BorderLayout.NORTH);
		pnlNorth.add(pnlWest,BorderLayout.WEST);
		pnlNorth.add(pnlEast,BorderLayout.EAST);
		pnlNorth.add(lblInstruct,BorderLayout.CENTER);
  }
  
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked Error, so callers need no
	 * checked-exception handling and their catch of Exception lets it through.
	 */
	private static Class loadClassOrFail(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	//lazily resolved IProcessStats interface
	static Class iProcessStatsClass;
}
