/*
 * Shows a modal three-tab settings dialog whose controls read and write JVM system properties: two
 * refresh delays and an exception-warning flag, a list of classpath entries, and a password kept
 * as a digest. The constructor builds the widgets in jbInit, then loadProperties copies the
 * current property values into them. Each edit enables the Apply button. apply writes the values
 * back, checks and replaces the password, saves through TuningHelper.saveProperties and
 * reinitialises ClassDlg when the classpath changed. OK calls apply only while Apply is enabled
 * and closes when it succeeds, while Cancel closes without undoing anything an earlier Apply
 * wrote.
 */
package com.zentelio.mc;

import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PropertyDlg extends JDialog {

  /**
   * Tabs are added in jbInit in the order Update Delay, Classpath, Password, so index 2 used by
   * apply is the Password tab.
   */
  JTabbedPane tabMain = new JTabbedPane();
  JButton btnCancel = new JButton();
  JButton btnOK = new JButton();
  /**
   * Disabled until some control changes; a successful apply disables it again, and OK treats a
   * disabled Apply as nothing left to save.
   */
  JButton btnApply = new JButton();
  /**
   * Both sliders work in whole seconds over 5..360, while the matching system properties hold
   * milliseconds.
   */
  JSlider sliderOnline = new JSlider();
  JSlider sliderOffline = new JSlider();
  /**
   * The three password fields are read only by apply, and nothing clears them after a change.
   */
  JPasswordField fldChangePassword = new JPasswordField();
  JPasswordField fldConfirmPassword = new JPasswordField();
  JPasswordField fldCurrentPassword = new JPasswordField();
  JTextField edtClasspath = new JTextField();
  JButton btnRemoveClassPath = new JButton();
  JButton btnAddClasspath = new JButton();
  /**
   * Holds the classpath entries as Strings, one per path element; apply casts each one back to
   * String when joining them.
   */
  DefaultListModel modelClasspath = new DefaultListModel();
  JList lstClasspath = new JList(modelClasspath);
  JCheckBox chkShowExpWarnings = new JCheckBox();
  /**
   * jbInit must run before loadProperties so the sliders already have their 5..360 range; on the
   * default 0..100 range a stored 300 seconds would be clamped to 100.
   */
  public PropertyDlg(Frame frame) {
    super(frame, "Properties Dialog", true);
    try {
      jbInit();
      pack();

      // Replaces the size chosen by pack with a fixed 400x420.
      setSize(400, 420);
      loadProperties();

      // Centres the dialog over its owner: an 800x600 frame at (100, 50) puts this 400x420 dialog
      // at (300, 140). A null frame makes getSize throw, and the catch only traces it.
      Dimension d = frame.getSize();
      Point p = frame.getLocation();
      setLocation((d.width - getSize().width)/2 + p.x, (d.height - getSize().height)/2 + p.y);
    } catch (Exception ex) {
      Trace.ex(ex);
    }
  }

  /**
   * Any failure, such as a missing delay property that makes the Long constructor throw, is traced
   * and leaves the remaining controls at their previous values.
   */
  private void loadProperties() {
    try {
      // The property is in milliseconds and the slider in seconds, so 30000 becomes 30, and values
      // outside 5..360 are clamped by the slider. setValue fires the listener added in jbInit,
      // which enables Apply whenever the value actually changes.
      Long delayOnline = new Long(System.getProperty("UPDATE_DELAY_ONLINE"));
      sliderOnline.setValue(delayOnline.intValue()/1000);
      sliderOnline.setToolTipText("Online delay: " + sliderOnline.getValue() + "s");

      Long delayOffline = new Long(System.getProperty("UPDATE_DELAY_OFFLINE"));
      sliderOffline.setValue(delayOffline.intValue()/1000);
      sliderOffline.setToolTipText("Offline delay: " + sliderOffline.getValue() + "s");
      // Cleared first so that reloading does not duplicate entries.
      modelClasspath.removeAllElements();

      String cpList = System.getProperty("user.classpath");
      // StringTokenizer skips empty tokens, so doubled or trailing separators add no blank
      // entries; a null user.classpath makes this constructor throw.
      StringTokenizer tokCP = new StringTokenizer(cpList, File.pathSeparator);

      while(tokCP.hasMoreTokens()) {
        modelClasspath.addElement(tokCP.nextToken());
      }

      // Checked unless the property is exactly "false", so an unset property counts as on.
      chkShowExpWarnings.setSelected(!"false".equals(System.getProperty("user.show_exception_warnings")));

    } catch (Exception ex) {
      Trace.ex(ex);
    }
  }
  /**
   * Returns true only when every value was written and saved; on a password mismatch or a failed
   * save it returns false and leaves Apply enabled, so OK keeps the dialog open. The delay and
   * warning properties are set before the password check, so they stay changed even when that
   * check fails.
   */
  private boolean apply() {
    try {
      // Converts seconds back to milliseconds, e.g. a slider at 45 gives "45000".
      System.setProperty("UPDATE_DELAY_ONLINE", (sliderOnline.getValue()*1000) + "");
      System.setProperty("UPDATE_DELAY_OFFLINE", (sliderOffline.getValue()*1000) + "");
      System.setProperty("user.show_exception_warnings", (chkShowExpWarnings.isSelected()) + "");

      // change password
      char[] newPassword = fldChangePassword.getPassword();
      // An empty new-password field skips the whole password change, so the current and confirm
      // fields are then ignored.
      int len = (newPassword != null ? newPassword.length : 0);
      if (len > 0) {
        // The current password is hashed with SHA-1 over one byte per char, keeping each char's
        // low 8 bits. The digest is then compared, as an ISO-8859-1 string that maps each byte to
        // one char, with the TUNING_PARM property; if that property is unset, equals throws and
        // the outer catch reports it.
        char[] currentPasswordChars = fldCurrentPassword.getPassword();
        String currentPassword = System.getProperty("TUNING_PARM");
        byte[] digest = new byte[0];
        MessageDigest algorithm = MessageDigest.getInstance("SHA-1");
        algorithm.reset();
        byte[] bytes = new byte[currentPasswordChars.length];
        for (int j = 0; j < currentPasswordChars.length; j++) {
          bytes[j] = (byte)currentPasswordChars[j];
        }
        algorithm.update(bytes);
        digest = algorithm.digest();
        if (currentPassword.equals(new String(digest, StandardCharsets.ISO_8859_1))) {
          char[] confirmPassword = fldConfirmPassword.getPassword();
          // Different lengths are rejected here so the loop below can index both arrays up to len.
          if (confirmPassword == null || confirmPassword.length != len) {
            // Index 2 is the Password tab, shown so the warning refers to visible fields.
            tabMain.setSelectedIndex(2);
            fldChangePassword.requestFocus();
            JOptionPane.showMessageDialog(this, "Passwords do not match.", "Change Password", JOptionPane.WARNING_MESSAGE);
            return false;
          }
          // Compares char by char; on reaching the last index with every char equal, it hashes the
          // new password the same way as the current one and stores that digest in place of the
          // old value.
          for (int i = 0; i < len; i++) {
            if (confirmPassword[i] != newPassword[i]) {
              tabMain.setSelectedIndex(2);
              fldChangePassword.requestFocus();
              JOptionPane.showMessageDialog(this, "Passwords do not match.", "Change Password", JOptionPane.WARNING_MESSAGE);
              return false;
            } else if (i >= (len - 1)) {
                algorithm = MessageDigest.getInstance("SHA-1");
                algorithm.reset();
                bytes = new byte[len];
                for (int j = 0; j < len; j++) {
                  bytes[j] = (byte)newPassword[j];
                }
                algorithm.update(bytes);
                System.setProperty("TUNING_PARM", new String(algorithm.digest(), StandardCharsets.ISO_8859_1));
                break;
            }
          }
        }
        else {
          tabMain.setSelectedIndex(2);
          fldCurrentPassword.requestFocus();
          JOptionPane.showMessageDialog(this, "Current password is incorrect.", "Change Password", JOptionPane.WARNING_MESSAGE);
          return false;
        }
      }

      // Joins the entries with File.pathSeparator and no trailing separator, e.g. a.jar and lib on
      // Unix give "a.jar:lib"; an empty list gives an empty string.
      StringBuffer bufCP = new StringBuffer("");
      for(int x = 0; x < modelClasspath.getSize(); x++) {
        bufCP.append((String) modelClasspath.elementAt(x));
        if (x < modelClasspath.getSize() - 1) {
          bufCP.append(File.pathSeparator);
        }
      }

      // Compared before the property is overwritten on the next line; afterwards the two would
      // always be equal.
      boolean shouldUpdateUserClasses = !bufCP.toString().equals(System.getProperty("user.classpath"));

      System.setProperty("user.classpath", bufCP.toString());

      // If saving fails, the system properties set above stay changed, but ClassDlg is not
      // reinitialised and Apply stays enabled.
      if (!TuningHelper.saveProperties(this)) {
        return false;
      }

      if (shouldUpdateUserClasses) {
        // Runs only after a successful save and only when the joined classpath text differs from
        // the old value.
        ClassDlg.init();
      }

      // Disabling Apply marks the values as saved, so a later OK closes without applying again.
      btnApply.setEnabled(false);
      return true;
    } catch (Exception ex) {
      Trace.ex(ex);
      JOptionPane.showMessageDialog(
        this
        , "Exception occurred: " + ex
        , "Error"
        , JOptionPane.ERROR_MESSAGE
        );
    }
    return false;
  }
  /**
   * Ignores an empty text field; any non-empty text, including an entry already listed, is
   * appended as a new entry.
   */
  void btnAddClasspath_actionPerformed(ActionEvent e) {
    if (edtClasspath.getText().length() > 0) {
      modelClasspath.addElement(edtClasspath.getText());
      edtClasspath.setText("");
      btnApply.setEnabled(true);
    }
  }
  /**
   * getSelectedIndex returns -1 when nothing is selected, so nothing is removed; with several rows
   * selected only the lowest one goes.
   */
  void btnRemoveClassPath_actionPerformed(ActionEvent e) {
    int row = lstClasspath.getSelectedIndex();
    if (row < 0) {
      return;
    }
    modelClasspath.removeElementAt(row);
    lstClasspath.repaint();
    edtClasspath.setText("");
    btnApply.setEnabled(true);
  }
  /**
   * Builds all three tabs and wires each listener; the slider ranges are set here, before
   * loadProperties gives the sliders their values.
   */
  private void jbInit() throws Exception {
    JPanel pnlToolBar = new JPanel();
    JPanel pnlUpdateDelay = new JPanel();
    JPanel pnlPassword = new JPanel();
    JLabel lblChangePassword = new JLabel();
    JLabel lblConfirmPassword = new JLabel();
    JLabel lblDelayOnline = new JLabel();
    JLabel lblDelayOffline = new JLabel();
    JLabel lblCurrentPassword = new JLabel();
    JScrollPane paneClasspath = new JScrollPane();
    JPanel pnlClassToolbar = new JPanel();
    JPanel pnlClassNorth = new JPanel();
    JPanel pnlClassCenter = new JPanel();
    JPanel pnlClasspath = new JPanel();
    JLabel lblClasspath = new JLabel();
    JButton btnFindClassPath = new JButton();

    pnlToolBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
    btnCancel.setMnemonic('C');
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    btnOK.setMnemonic('O');
    btnOK.setText("OK");
    btnOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // With Apply disabled nothing is pending, so OK just closes; otherwise it closes only if
        // apply succeeds.
        if (!btnApply.isEnabled() || apply()) {
          dispose();
        }
      }
    });
    pnlUpdateDelay.setLayout(new GridBagLayout());
    lblDelayOnline.setText("Online Delay (in seconds):");
    lblDelayOffline.setToolTipText("");
    lblDelayOffline.setText("Offline Delay (in seconds):");
    pnlUpdateDelay.setBorder(
      BorderFactory.createCompoundBorder(
        new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)), "Screen Update Delay")
        , BorderFactory.createEmptyBorder(10, 10, 10, 10)
      )
    );
    pnlToolBar.setBorder(BorderFactory.createEtchedBorder());
    // Labels every 60 seconds with minor ticks every 15 over 5..360; the offline slider below uses
    // the same scale.
    sliderOnline.setMajorTickSpacing(60);
    sliderOnline.setMaximum(360);
    sliderOnline.setMinimum(5);
    sliderOnline.setMinorTickSpacing(15);
    sliderOnline.setPaintLabels(true);
    sliderOnline.setPaintTicks(true);
    // Keeps the tooltip in step with the value and marks the dialog as changed.
    sliderOnline.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        sliderOnline.setToolTipText("Online delay: " + sliderOnline.getValue() + "s");
        btnApply.setEnabled(true);
      }
    });
    sliderOffline.setMajorTickSpacing(60);
    sliderOffline.setMaximum(360);
    sliderOffline.setMinimum(5);
    sliderOffline.setMinorTickSpacing(15);
    sliderOffline.setPaintLabels(true);
    sliderOffline.setPaintTicks(true);
    sliderOffline.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        sliderOffline.setToolTipText("Offline delay: " + sliderOffline.getValue() + "s");
        btnApply.setEnabled(true);
      }
    });
    pnlPassword.setLayout(new GridBagLayout());
    lblChangePassword.setDisplayedMnemonic('H');
    lblChangePassword.setText("Change Password:");
    lblConfirmPassword.setDisplayedMnemonic('M');
    lblConfirmPassword.setText("Confirm Password:");
    // Only insertions enable Apply; deleting characters does not, and the confirm field below
    // behaves the same.
    fldChangePassword.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
          btnApply.setEnabled(true);
        }
        public void removeUpdate(DocumentEvent e) {
        }
        public void changedUpdate(DocumentEvent e) {
        }
    });
    fldConfirmPassword.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
          btnApply.setEnabled(true);
        }
        public void removeUpdate(DocumentEvent e) {
        }
        public void changedUpdate(DocumentEvent e) {
        }
    });
    btnApply.setMnemonic('A');
    btnApply.setText("Apply");
    btnApply.setEnabled(false);
    btnApply.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The result is ignored here because apply has already shown a message for any failure.
        apply();
      }
    });
    lblCurrentPassword.setDisplayedMnemonic('U');
    lblCurrentPassword.setText("Current Password:");
    lblClasspath.setText("Classpath:");
    btnFindClassPath.setToolTipText("Find classpath...");
    btnFindClassPath.setText("...");
    // The chosen file or directory only fills the text field; Add Classpath must still be pressed
    // to put it in the list.
    btnFindClassPath.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JFileChooser dirChooser = new JFileChooser();
        dirChooser.setDialogTitle( ( (JButton) e.getSource()).
                                  getToolTipText());
        dirChooser.setFileSelectionMode(JFileChooser.
                                        FILES_AND_DIRECTORIES);
        dirChooser.setApproveButtonToolTipText("Select Classpath");
        int result = dirChooser.showDialog(PropertyDlg.this, "OK");
        if (result == JFileChooser.APPROVE_OPTION) {
          edtClasspath.setText(dirChooser.getSelectedFile().getPath());
        }
      }
    });
    btnRemoveClassPath.setMnemonic('R');
    btnRemoveClassPath.setText("Remove Classpath");
    btnRemoveClassPath.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnRemoveClassPath_actionPerformed(e);
      }
    });
    btnAddClasspath.setMnemonic('A');
    btnAddClasspath.setText("Add Classpath");
    btnAddClasspath.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAddClasspath_actionPerformed(e);
      }
    });
    pnlClasspath.setLayout(new BorderLayout());
    pnlClassCenter.setLayout(new BorderLayout());
    pnlClassNorth.setLayout(new GridBagLayout());
    chkShowExpWarnings.setText("Show Warnings During Update of Node Exceptions");
    chkShowExpWarnings.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnApply.setEnabled(true);
      }
    });
    getContentPane().add(tabMain, BorderLayout.CENTER);
    getContentPane().add(pnlToolBar, BorderLayout.SOUTH);

    pnlToolBar.add(btnOK, null);
    pnlToolBar.add(btnCancel, null);
    pnlToolBar.add(btnApply, null);

    // Update Delay tab: a label above each slider in rows 0 to 3 and the checkbox in row 4, all in
    // column 0.
    tabMain.add(pnlUpdateDelay, "Update Delay");
    pnlUpdateDelay.add(
      sliderOnline,
      new GridBagConstraints(
        0,
        1,
        1,
        1,
        0.1,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 10, 0, 10),
        0,
        0
      )
    );
    pnlUpdateDelay.add(
      sliderOffline,
      new GridBagConstraints(
        0,
        3,
        1,
        1,
        0.1,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 10, 0, 10),
        0,
        0
      )
    );
    pnlUpdateDelay.add(
      lblDelayOnline,
      new GridBagConstraints(
        0,
        0,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0),
        0,
        0
      )
    );
    pnlUpdateDelay.add(
      lblDelayOffline,
      new GridBagConstraints(
        0,
        2,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(20, 0, 0, 0),
        0,
        0
      )
    );
    pnlUpdateDelay.add(
      chkShowExpWarnings,
      new GridBagConstraints(
        0,
        4,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(15, 0, 0, 0),
        0,
        0
      )
    );
    // Classpath tab: a label, text field and browse button across the top, with the list and its
    // add and remove buttons below.
    tabMain.add(pnlClasspath, "Classpath");
    pnlClasspath.add(pnlClassNorth, BorderLayout.NORTH);
    pnlClasspath.add(pnlClassCenter, BorderLayout.CENTER);
    pnlClassNorth.add(
      lblClasspath,
      new GridBagConstraints(
        0,
        0,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 5, 0),
        0,
        0
      )
    );
    pnlClassNorth.add(
      edtClasspath,
      new GridBagConstraints(
        1,
        0,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 0),
        0,
        3
      )
    );
    // The negative ipadx and ipady shrink the "..." button below its preferred size.
    pnlClassNorth.add(
      btnFindClassPath,
      new GridBagConstraints(
        2,
        0,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5),
        -17,
        -4
      )
    );
    pnlClassCenter.add(paneClasspath, BorderLayout.CENTER);
    pnlClassCenter.add(pnlClassToolbar, BorderLayout.SOUTH);
    pnlClassToolbar.add(btnAddClasspath, null);
    pnlClassToolbar.add(btnRemoveClassPath, null);
    paneClasspath.getViewport().add(lstClasspath, null);
    // Password tab: labels in column 0 and fields in column 1, with rows 0 to 2 holding the
    // current, new and confirm fields.
    tabMain.add(pnlPassword, "Password");
    pnlPassword.add(
      fldChangePassword,
      new GridBagConstraints(
        1,
        1,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 5),
        0,
        5
      )
    );
    pnlPassword.add(
      fldConfirmPassword,
      new GridBagConstraints(
        1,
        2,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 5),
        0,
        5
      )
    );
    pnlPassword.add(
      lblConfirmPassword,
      new GridBagConstraints(
        0,
        2,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(10, 5, 0, 5),
        0,
        0
      )
    );
    pnlPassword.add(
      lblChangePassword,
      new GridBagConstraints(
        0,
        1,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(10, 5, 0, 5),
        0,
        0
      )
    );
    pnlPassword.add(
      lblCurrentPassword,
      new GridBagConstraints(
        0,
        0,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 5, 0, 5),
        0,
        0
      )
    );
    pnlPassword.add(
      fldCurrentPassword,
      new GridBagConstraints(
        1,
        0,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 5),
        0,
        5
      )
    );
  }
  /**
   * Renders a ConnectAddress list value as its toString text followed by its alias in double
   * quotes when the alias is non-null; a value of any other type makes the cast throw.
   */
  private static class ConnectAddressRenderer extends DefaultListCellRenderer {
    private final PropertyDlg propertyDlg;
    private ConnectAddressRenderer(PropertyDlg propertyDlg) {
      this.propertyDlg = propertyDlg;
    }
    public Component getListCellRendererComponent(
      JList list
      , Object value
      , int index
      , boolean isSelected
      , boolean cellHasFocus
      )
    {
      // The super call sets colours, font and a default text from value.toString, which the alias
      // form then replaces.
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      ConnectAddress addy = (ConnectAddress)value;
      if (addy.getAlias() != null) {
        setText(addy.toString() + " \"" + addy.getAlias() + "\"");
      }
      return this;
    }
  }
}
