/*
 * Shows a login dialog that checks a typed password against an expected SHA-1 digest passed in by
 * the caller. Pressing Enter in the field or clicking Login runs the same check. A match disposes
 * the dialog with passwordValid true; a mismatch shows a message and clears the field, and Cancel
 * disposes it without checking. Callers read isPasswordValid after the dialog closes.
 */
package com.zentelio.mc;

import com.zentelio.cr.appmgr.AppManager;
import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

public class PasswordDlg extends JDialog {
  JButton btnOK                   = new JButton();
  JButton btnCancel               = new JButton();
  JPasswordField edtPassword      = new JPasswordField();
  /**
   * The expected SHA-1 digest, kept as given and compared byte by byte against the hash of each
   * attempt.
   */
  private byte[] password         = null;
  private boolean passwordValid   = false;

  /**
   * Constructor
   */
  public PasswordDlg(Frame frame, boolean modal, String title, byte[] password) {
    super(frame, title, modal);
    this.password = password;
    try {
      jbInit();
      setResizable(false);
      // Centers on the screen using the size set in jbInit, so it must run after jbInit: a
      // 1920x1080 screen and the 300x250 dialog give (810,415).
      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      this.setLocation((d.width - getSize().width)/2, (d.height - getSize().height)/2);
    }
    catch(Exception ex) {
      // Any failure while building the layout is only traced, which can leave the dialog partly
      // built.
      Trace.ex(ex);
    }
  }
  // jbinit
  void jbInit() throws Exception {
    JPanel pnlMain = new JPanel();
    JPanel pnlButtons = new JPanel();
    JLabel lblIcon = new JLabel();
    JLabel lblPassword = new JLabel();
    btnOK.setText("Login");
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });

    lblIcon.setHorizontalAlignment(SwingConstants.CENTER);
    lblIcon.setHorizontalTextPosition(SwingConstants.CENTER);
    lblIcon.setIcon(new ImageIcon(AppManager.getLocalFile("..\\images\\retek_logo_white_small.jpg")));
    lblIcon.setIconTextGap(0);
    lblPassword.setFont(new Font("Dialog", Font.PLAIN, 14));
    lblPassword.setText("Enter Password");
    edtPassword.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        edtPassword_actionPerformed(e);
      }
    });

    pnlMain.setLayout(new GridBagLayout());
    pnlMain.setBackground(Color.white);
    pnlButtons.setOpaque(false);
    getContentPane().add(pnlMain, BorderLayout.CENTER);
    // The icon spans both columns of row 0, the label and field share row 1 with only the field
    // stretching horizontally, and the button panel fills row 2.
    pnlMain.add(edtPassword,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 3));
    pnlMain.add(lblPassword,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    pnlMain.add(lblIcon,              new GridBagConstraints(  0,   0,  2,  1, 0.0, 0.0 ,GridBagConstraints.CENTER,
                                                                GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    pnlMain.add(pnlButtons,           new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
                                                            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
    pnlButtons.add(btnOK, null);
    pnlButtons.add(btnCancel, null);
    setSize(new Dimension(300,250));
    // Focus is requested once the window has opened, so the user can start typing immediately.
    this.addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        edtPassword.requestFocus();
      }
    });
  }
  // Hashes the entered password with SHA-1 and compares it to the expected digest
  void edtPassword_actionPerformed(ActionEvent e) {
    byte[] digest = new byte[0];
    char[] passwordAttempt = edtPassword.getPassword();
    try {
        MessageDigest algorithm = MessageDigest.getInstance("SHA-1");

        algorithm.reset();
        // Each char is narrowed to its low eight bits before hashing, so the digest covers one
        // byte per character.
        byte[] bytes = new byte[passwordAttempt.length];
        for(int j=0;j<passwordAttempt.length;j++) {
        	bytes[j] = (byte)passwordAttempt[j];
        }
        algorithm.update(bytes);
        // If SHA-1 is unavailable, the exception is only traced and digest keeps its empty initial
        // array.
        digest = algorithm.digest();
    } catch(NoSuchAlgorithmException nsae) {
    	Trace.ex(nsae);
    }

    // Starts true and is cleared on the first differing byte or on a length mismatch.
    passwordValid = true;
    if(digest.length == password.length) {
	    for(int i=0;i<digest.length;i++) {
	    	if(digest[i] != password[i]) {
	    		passwordValid = false;
	    		break;
	    	}
	    }
    } else     passwordValid = false;
    if(!passwordValid) {
    	JOptionPane.showMessageDialog(this,"The password is incorrect");
    	// Clearing the field lets the user retype while the dialog stays open.
    	edtPassword.setText("");
		} else {
			this.dispose();
		}
  }
  public boolean isPasswordValid() {
  	return passwordValid;
  }
  void btnOK_actionPerformed(ActionEvent e) {
  	// The button reuses the Enter-key handler, passing null because that handler never reads its
  	// event.
  	edtPassword_actionPerformed(null);
  }
  void btnCancel_actionPerformed(ActionEvent e) {
  	// Cancel closes without checking, so passwordValid keeps its current value, which is false
  	// unless a check has passed.
  	this.dispose();
  }
}
