/*
 * Modal dialog for editing a ComponentTuning object passed in by the caller. The constructor
 * copies the tuning's class name, min and max instance counts and properties into the form, with
 * each property shown as a "key=value" line in the list. The combo box is the editor for one line.
 * Save appends it, or replaces the selected list row. OK checks that the class extends
 * CMSComponent and that both counts are valid, then writes the form back into the same tuning
 * object. Callers read isOK() after setVisible(true) returns to learn whether the tuning was
 * changed.
 */
package com.zentelio.mc.component;

import com.zentelio.cr.node.ComponentTuning;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.swing.TextFilter;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ComponentTuningDlg extends JDialog{
	/**
	 * Becomes true only after OK passes validation; Cancel or closing the window leaves it false.
	 */
	private boolean isOK = false;
	/**
	 * Edited in place by OK; the dialog never makes a copy, so the caller's object holds the
	 * changes.
	 */
	private ComponentTuning tuning;

	JButton btnCancel = new JButton();
	JButton btnOK = new JButton();
	JButton btnSave = new JButton();
	JButton btnRemove = new JButton();
	JButton btnClass = new JButton();
	JTextField edtName = new JTextField();
	JTextField edtClass = new JTextField();
	JComboBox cboArg = new JComboBox();
	JTextField edtMin = new JTextField();
	JTextField edtMax = new JTextField();
	/**
	 * Holds one "key=value" string per tuning property; OK splits each entry at its first "=" to
	 * rebuild the properties.
	 */
	DefaultListModel modelArg = new DefaultListModel();
	JList lstArg = new JList(modelArg);
	JButton btnFile = new JButton();
	
	/**
	 * The tuning must be non-null, and the frame is used for centering. Any exception during setup
	 * or loading is traced and swallowed, so the dialog is still built, possibly with an empty
	 * form.
	 */
	public ComponentTuningDlg(Frame frame, String title, ComponentTuning tuning) {
		super(frame, title, true);
		try {
			this.tuning = tuning;
			jbInit();
			// Center the dialog in the parents frame
			this.setSize(600,400);
			// The size is set first because the position is computed from it. Example: a 1000x800
			// frame at (100,50) puts the 600x400 dialog at x=(1000-600)/2+100=300 and
			// y=(800-400)/2+50=250.
			Dimension d = frame.getSize();
			Point p = frame.getLocation();
			this.setLocation((d.width-this.getSize().width)/2+p.x, (d.height-this.getSize().height)/2+p.y);
			//--- Load properties
			populateScreen(tuning);
      } catch (Exception ex) {
			Trace.ex(ex);
		}
	}//END CONSTRUCTOR
	
	private void populateScreen(ComponentTuning tuning){
		// The list is cleared first so a repeated call does not append duplicates.
		modelArg.removeAllElements();
		//---
		edtName.setText(tuning.getName());
		// The class name is trimmed on load; OK trims it again before validating.
		edtClass.setText(tuning.getComponentClassName().trim());
		edtMin.setText(tuning.getDefaultMinCount() + "");
		edtMax.setText(tuning.getDefaultMaxCount() + "");
		// Each property becomes "key=value", e.g. key USE_SSL with value true is shown as
		// "USE_SSL=true". Order follows the properties' key enumeration, not insertion order.
		Enumeration enumeration = tuning.getProperties().keys();
		while(enumeration.hasMoreElements()){
			String key = (String)enumeration.nextElement();
			String value = tuning.getProperties().getProperty(key);
			modelArg.addElement(key+"="+value);
		}
	}//END METHOD 
	
	/**
	 * The focus request is queued before super.setVisible(true). For a modal dialog that call
	 * blocks until the dialog closes, and the queued task runs on the event thread once the dialog
	 * is showing.
	 */
	public void setVisible(boolean visible){
		if(visible){
			// Once displayed, focus the class name field
			SwingUtilities.invokeLater(new Runnable()  {
				public void run() { edtClass.requestFocus(); }
			});
		}
		super.setVisible(visible);
	}
	
	void btnCancel_actionPerformed(ActionEvent e) {
		dispose();
		isOK = false;
	}//END METHOD
	
	/**
	 * Loads the class through the system class loader without initializing it, then checks it is
	 * CMSComponent or a subclass. Any exception, such as an unknown or empty name, gives false.
	 */
	private boolean isCMSComponent(String className){
		try{
			Class cls = Class.forName(className, false, ClassLoader.getSystemClassLoader() );
			Class comp = Class.forName("com.zentelio.cr.node.CMSComponent", false, ClassLoader.getSystemClassLoader() );
			return comp.isAssignableFrom(cls);
		}catch(Exception ex){
			return false;
		}
	}//END METHOD 
	
	/**
	 * Each count must parse as an int and be non-zero, and min must not exceed max. Empty text or
	 * a value too large for an int fails parseInt and shows the same message as zero. Examples:
	 * min 3 and max 3 pass; min 5 and max 3 is rejected. The failing field gets focus.
	 */
	private boolean validateInstanceCounts(){
		//--- Validate Minimum
		int min = 0;
		try{
			min = Integer.parseInt(edtMin.getText());
			if(min == 0 ) throw new NumberFormatException();
		}catch(NumberFormatException nfe){
			edtMin.requestFocus();
			JOptionPane.showMessageDialog(this, "Minimum instance count must contain a non-zero number.");
			return false;
		}
		//--- Validate Maximum
		int max = 0;
		try{
			max = Integer.parseInt(edtMax.getText());
			if(max == 0 ) throw new NumberFormatException();
		}catch(NumberFormatException nfe){
			edtMax.requestFocus();
			JOptionPane.showMessageDialog(this, "Maximum instance count must contain a non-zero number.");
			return false;
		}
		//--- Min is <= Max
		if(min > max){
			edtMin.requestFocus();
			JOptionPane.showMessageDialog(this, "Minimum instance count must not be greater than the maximum instance count.");
			return false;
		}
		return true;
	}
	
	/**
	 * The class is checked before the counts, so only one error message is shown per click.
	 */
	void btnOK_actionPerformed(ActionEvent e) {
		//--- Component class
		String className = edtClass.getText().trim();
		// Validation failures return without closing the dialog, so the user can correct the field
		// that gets focus.
		if(!isCMSComponent(className)){
			edtClass.requestFocus();		
			JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
				"This object does not extend CMSComponent",
				"Incorrect Class",
				JOptionPane.ERROR_MESSAGE);
				return;
		}
		//--- Instance values
		if(!validateInstanceCounts()) return;
		//---
		dispose();
		isOK = true;
		this.tuning.setComponentClassName(className);
		this.tuning.setDefaultMaxCount(Integer.parseInt(edtMax.getText()) );
		this.tuning.setDefaultMinCount(Integer.parseInt(edtMin.getText()) );
		// Properties are cleared and rebuilt from the list, so entries removed in the dialog
		// disappear from the tuning. The name field is never written back.
		this.tuning.clearProperties();
		for(int x = 0; x < modelArg.size(); x++){
			String temp = (String)modelArg.getElementAt(x);
			// The split is at the first "=". For example, "A=b=c" gives key "A" and value "b=c",
			// and "CONFIG_FILE=x.cfg" gives key "CONFIG_FILE".
			String key = temp.substring(0, temp.indexOf("="));
			String value = temp.substring(temp.indexOf("=")+1);
			this.tuning.setProperty(key, value);
		}//END FOR
	}//END METHOD 
	
	public boolean isOK(){ return this.isOK; }
	
	
	/**
	 * The class chooser is owned by this dialog's owner, cast to Frame. A selection is copied into
	 * the class field only if it passes the same CMSComponent check as OK; cancelling, which
	 * returns null, changes nothing.
	 */
	void btnClass_actionPerformed(ActionEvent e) {
		ClassDlg dlg = new ClassDlg((Frame)getOwner());
		dlg.setVisible(true);
		String selection = dlg.getSelection();
		if(selection != null) {
			if(isCMSComponent(selection)){
				edtClass.setText(selection);
			}else{
				JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(this),
					"This object does not extend CMSComponent",
					"Incorrect Class",
					JOptionPane.ERROR_MESSAGE);
			}
		}//END IF
	}//END METHOD 
	
	void btnRemove_actionPerformed(ActionEvent e) {
		int row = lstArg.getSelectedIndex();
		if(row < 0) return;
		modelArg.removeElementAt(row);
		// Clearing the selection and the combo editor means the next Save appends a new entry
		// instead of replacing a row.
		lstArg.clearSelection();
		cboArg.setSelectedIndex(-1);
	}//END METHOD 
	
	/**
	 * Copies the selected entry into the combo editor, so Save will write the edited text back to
	 * that same row.
	 */
	void lstArg_valueChanged(ListSelectionEvent e) {
		int row = lstArg.getSelectedIndex();
		if(row < 0) return;
		cboArg.setSelectedItem((String)lstArg.getSelectedValue());
		cboArg.requestFocus();
	}//END METHOD
	
	void btnFile_actionPerformed(ActionEvent e) {
		// The file chooser opens only when the combo holds exactly the bare key CONFIG_FILE,
		// before any "=" is added. Any other text instead opens the class chooser, and its
		// selection is appended after an "=".
		if("CONFIG_FILE".equals(cboArg.getSelectedItem())){
			// The start folder is the USER.LAST_DIR system property if set, else the working
			// directory. Approving a file updates that property, so the next chooser opens in the
			// same folder.
			String str = System.getProperty("USER.LAST_DIR", System.getProperty("user.dir") );
			JFileChooser dlg = new JFileChooser(str);
			int ans = dlg.showDialog(CMSSwingUtilities.getWindowAncestor(this),"OK");
			File file = dlg.getSelectedFile();
			if(ans == JFileChooser.APPROVE_OPTION && file != null){
				// Only the file's name is stored, not its path; e.g. choosing /etc/app/x.cfg gives
				// "CONFIG_FILE=x.cfg".
				cboArg.setSelectedItem(cboArg.getSelectedItem()+"="+file.getName());
				str = dlg.getCurrentDirectory().getAbsolutePath();
				System.setProperty("USER.LAST_DIR", str);
			}
		}else{
			ClassDlg dlg = new ClassDlg(this);
			dlg.setVisible(true);
			if(dlg.getSelection() != null) cboArg.setSelectedItem(cboArg.getSelectedItem()+"="+dlg.getSelection());
		}
	}//END METHOD
	
	
	// Build and lay out the dialog
	private void jbInit() throws Exception {
		//--- Layout all panels
		JPanel pnlNorth = new JPanel();
		JPanel pnlToolbar = new JPanel();
		JPanel pnlCenter = new JPanel();
		JPanel pnlProperties = new JPanel();
		JPanel pnlClassName = new JPanel();
		JPanel pnlInstance = new JPanel();
		JPanel pnlButtons = new JPanel();
		JScrollPane paneArg = new JScrollPane(lstArg);
		//---
		JLabel lblCompName = new JLabel();
		JLabel lblClassName = new JLabel();
		JLabel lblKeyValuePair = new JLabel();
		JLabel lblMax = new JLabel();
		JLabel lblMin = new JLabel();
      
		//--- Setup panels
		pnlNorth.setBorder(BorderFactory.createEtchedBorder());
		pnlNorth.setLayout(new GridBagLayout());
		lblCompName.setText("Component Name:");
		//---
		edtName.setEditable(false);
		pnlToolbar.setBorder(BorderFactory.createEtchedBorder());
		pnlToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlCenter.setBorder(BorderFactory.createEtchedBorder());
		pnlCenter.setLayout(new BorderLayout());
		btnCancel.setMnemonic('C');
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnCancel_actionPerformed(e);
				}
		});//END BUTTON CHANGE LISTENER
		//---
		btnOK.setMnemonic('O');
		btnOK.setText("OK");
		btnOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnOK_actionPerformed(e);
				}
		});//END BUTTON CHANGE LISTENER
		//---
		pnlProperties.setBorder(
			new TitledBorder(
				BorderFactory.createEtchedBorder(),
				"Component Properties"));
		pnlProperties.setLayout(new GridBagLayout());
		pnlClassName.setLayout(new GridBagLayout());
		lblClassName.setText("Class Name:");
		lblKeyValuePair.setText("Key Value Pairs (KEY=VALUE):");
		// These four keys are preset choices; selecting index -1 leaves the editor empty at start.
		cboArg.addItem("CONFIG_FILE");
		cboArg.addItem("USE_SSL");
		cboArg.addItem("SSL_CLIENT_SOCKET_FACTORY");
		cboArg.addItem("SSL_SERVER_SOCKET_FACTORY");
		cboArg.setSelectedIndex(-1);
		//---
		btnSave.setMnemonic('S');
		btnSave.setText("Save");
		btnSave.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					//---
					String arg = (String)cboArg.getSelectedItem();
					// A null selection means nothing was entered, and text without "=" is
					// rejected, so every list entry holds an "=" that OK can split on.
					if(arg == null) return;
					if(arg.indexOf("=")<0){
						JOptionPane.showMessageDialog(ComponentTuningDlg.this, "The argument must be in the format <key>=<value>");
						return;
					}
					//---
					int row = lstArg.getSelectedIndex();
					// With no row selected the entry is appended and the editor is reset.
					// Otherwise the selected row is replaced and selected again, which copies it
					// back into the editor.
					if(row<0){
						modelArg.addElement(arg);
						lstArg.clearSelection();
						cboArg.setSelectedIndex(-1);
					}else{
						modelArg.removeElementAt(row);
						modelArg.insertElementAt(arg, row);
						lstArg.setSelectedIndex(row);
					}
				}//END BUTTON ACTION PERFORMED
		});//END BUTTON CHANGE LISTENER
		//---
		btnRemove.setMnemonic('R');
		btnRemove.setText("Remove");
		btnRemove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnRemove_actionPerformed(e);
				}
		});//END BUTTON CHANGE LISTENER
		//---
		pnlInstance.setBorder(
			new TitledBorder(
				BorderFactory.createEtchedBorder(),
				"Component Instance"));
		pnlInstance.setLayout(new GridBagLayout());
		lblMin.setText("Minimum Instance:");
		lblMax.setText("Maximum Instance:");
		//---
		lstArg.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					lstArg_valueChanged(e);
				}
		});//END KEY LIST CHANGE LISTENER
		//---
		btnClass.setToolTipText("Specify class name");
		btnClass.setText("...");
		btnClass.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                     btnClass_actionPerformed(e);
                  }
            });//END BUTTON CHANGE LISTENER
		//---
		edtMin.setPreferredSize(new Dimension(50,25));
		edtMin.setDocument(new TextFilter("0123456789"));
		//---
		edtMax.setPreferredSize(new Dimension(50,25));
		edtMax.setDocument(new TextFilter("0123456789"));
		//---
		btnFile.setToolTipText("Locate File Name");
		btnFile.setText("...");
		btnFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				btnFile_actionPerformed(e);
            }
		});//END BUTTON CHANGE LISTENER
		//---
		cboArg.setEditable(true);
		//****************** LAYOUT PANELS ********************
		getContentPane().add(pnlNorth, BorderLayout.NORTH);
		pnlNorth.add(lblCompName,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0));
		pnlNorth.add(edtName,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(5, 0, 5, 10), 0, 0));
		//---
		getContentPane().add(pnlToolbar, BorderLayout.SOUTH);
		pnlToolbar.add(btnOK, null);
		pnlToolbar.add(btnCancel, null);
		//---
		getContentPane().add(pnlCenter, BorderLayout.CENTER);
		pnlCenter.add(pnlClassName, BorderLayout.NORTH);
		pnlClassName.add(lblClassName,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(10, 10, 10, 5), 0, 0));
		pnlClassName.add(edtClass,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(10, 0, 10, 0), 0, 5));
		//---
		pnlCenter.add(pnlProperties, BorderLayout.CENTER);
		pnlProperties.add(pnlButtons,
			new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		pnlButtons.add(btnSave, null);
		pnlButtons.add(btnRemove, null);
		// The list in row 1 spans six columns with weight 1.0 both ways, so it takes up the
		// dialog's extra space. The combo and file button share row 0, and Save and Remove sit in
		// row 2.
		pnlProperties.add(paneArg,
			new GridBagConstraints(0, 1, 6, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 10, 0, 10), 0, 0));
		pnlProperties.add(cboArg,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(10, 0, 10, 0), 0, 5));
		pnlProperties.add(lblKeyValuePair,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(10, 10, 10, 5), 0, 0));
		pnlProperties.add(btnFile,
			new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0, 5, 0, 5), 0, 0));
		//---
		pnlCenter.add(pnlInstance, BorderLayout.SOUTH);
		pnlInstance.add(lblMin,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0));
		pnlInstance.add(edtMin,
			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(5, 0, 5, 0), 0, 0));
		pnlInstance.add(lblMax,
			new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(5, 50, 5, 5), 0, 0));
		pnlInstance.add(edtMax,
			new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0));
		//---
		pnlClassName.add(btnClass,
			new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0));
		//--- Restrict the characters typed into the combo box editor
		((JTextField)cboArg.getEditor().getEditorComponent()).setDocument(
			new TextFilter("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_=."));
	}//END METHOD
}//END CLASS
