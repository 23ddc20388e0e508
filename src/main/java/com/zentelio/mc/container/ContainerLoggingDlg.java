/*
 * Loads and displays one of three logs for a chosen instance of a named container: its System Out
 * file, its System Error file, or its event entries. The Refresh button starts run through the
 * inherited runCancellableThread; run streams the chosen file from the node monitor into a buffer
 * while updating percentComplete, which returns to -1 when the load ends. getLogText hands the
 * shown text to the inherited saveLog, which the Save button calls with a name built from the UID
 * and log type. The dialog also lets the user clear an instance's error log after a confirmation.
 */
package com.zentelio.mc.container;

import com.zentelio.cr.node.EventLogEntry;
import com.zentelio.cr.node.ICMSContainer;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.LoggingDlg;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** Title:        ContainerLoggingDlg
 *  Description:  Utility class to show the Container's out and error logs,
 *                as well as allow users to clear the error log.
 */
public class ContainerLoggingDlg extends LoggingDlg {
    /**
     * Container name passed to every node monitor call; the combo box picks the instance within
     * it.
     */
    private String containerName;

    JTextArea txtLogging = new JTextArea();
    JButton btnRefresh = new JButton();
    JRadioButton rdoOut = new JRadioButton();
    JRadioButton rdoErr = new JRadioButton();
    /**
     * Holds the instance UIDs; when none were given it stays empty, and run then reads node-wide
     * event entries.
     */
    JComboBox cboUids = new JComboBox();
    JButton btnClear = new JButton();
    JButton btnSave = new JButton();
    JRadioButton rdoLogging = new JRadioButton();
    /**
     * Fraction of the current file read so far, from 0 to 1; -1 whenever no load is running.
     */
    private float percentComplete = -1;

    public ContainerLoggingDlg(INodeMonitor aNodeMonitor, Frame aFrame,
                               String containerName, String[] containerUids) {
        super(aNodeMonitor, aFrame, "View Log File - " + containerName);
        this.containerName = containerName;
        try {
            jbInit();
            setSize(650, 550);
            setResizable(true);
            // Filled after jbInit so the controls it may disable already exist; Events is already
            // selected at this point.
            populateUids(containerUids);
        }
        catch (Exception ex) {
            Trace.ex(ex);
        }
    }

  /**
   * Supplies the inherited save logic with whatever the text area currently shows.
   */
  protected String getLogText()
  {
	  return txtLogging.getText();
  }
  
  protected float getPercentComplete()
  {
	  return percentComplete;
  }
 
  public void run() {
    try {
      // Cleared first so the emptiness check at the end reflects only this load.
      txtLogging.setText("");
      percentComplete = 0;
      long bytesRead = 0;
      // Null when the combo box is empty, a case only the Events branch treats specially.
      String uid = ((String)cboUids.getSelectedItem());

      String [] tempLogs = new String[10];

      if (rdoErr.isSelected()) {
        long fileSize = aNodeMonitor.getErrorLogFileSize(containerName, uid);
        // A size of zero skips the read entirely, which also keeps fileSize from being zero in the
        // progress division below.
        if( fileSize > 0){
        InputStream is = aNodeMonitor.getErrorLogFileStream(containerName, uid);
        ByteArrayOutputStream log = new ByteArrayOutputStream();

        // try-with-resources closes the buffered stream, and with it the underlying stream, even
        // if a read fails.
        try (BufferedInputStream bis = new BufferedInputStream(is)) {
          int rv;
          byte [] read = new byte[8192];
          while ((rv = bis.read(read)) != -1){
            log.write(read, 0, rv);
            bytesRead += rv;
            // Progress is bytes so far over the reported size: after two 8192-byte reads of a
            // 32768-byte file it is 0.5.
            this.percentComplete = (float)bytesRead/fileSize;
          }
        }
        // Bytes become text with the platform default charset and are appended in one step once
        // the whole file is read.
        txtLogging.append(log.toString());
        }
      }
      else if (rdoOut.isSelected()) {
        long fileSize = aNodeMonitor.getOutLogFileSize(containerName, uid);
        if( fileSize > 0){
                // Same streaming and progress steps as the error branch, against the out log.
                InputStream is = aNodeMonitor.getOutLogFileStream(containerName, uid);
                ByteArrayOutputStream log = new ByteArrayOutputStream();

                try (BufferedInputStream bis = new BufferedInputStream(is)) {
                    int rv;
                    byte [] read = new byte[8192];
                    while ((rv = bis.read(read)) != -1){
                        log.write(read, 0, rv);
                        bytesRead += rv;
                        this.percentComplete = (float)bytesRead/fileSize;
                    }
                }
                txtLogging.append(log.toString());
            }
        }
        else if (rdoLogging.isSelected()) {
            EventLogEntry[] entries = null;

            // With a UID, events come from that instance; without one, from the node monitor as a
            // whole.
            if (uid != null) {
               ICMSContainer[] conts = aNodeMonitor.getContainers(containerName);
               for (int i = 0; i < conts.length; i++) {
                  // If no container carries the UID, entries stays null and nothing is appended.
                  if (conts[i].getUID().equals(uid)) {
                     entries = conts[i].getLogEntries();
                     break;
                  }
               }
            }
            else {
               entries = aNodeMonitor.getLogEntries();
            }

            if(entries != null){
              for(int j = 0; j < entries.length; j++){
                 StringBuffer buff = new StringBuffer();

                 // Each line holds action, date, name and reason, each followed by a space.
                 buff.append(entries[j].getActionString() + " ");
                 buff.append(entries[j].getEventDate() + " ");
                 buff.append(entries[j].getName() + " ");
                 buff.append(entries[j].getReasonString() + " ");

                 txtLogging.append( buff + 
                    System.getProperty("line.separator")
                 );
              }
            }
        }

        if (txtLogging.getText().length() == 0) {
          // Posted with invokeLater so the notice is created on the Swing event thread.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(
                  ContainerLoggingDlg.this, "No log entries found.");
            }
          });
        }
      }
      catch (Exception ex) {
        Trace.ex(ex);
        JOptionPane.showMessageDialog(this,
                                      "Unable to load Logging: " + ex);
      }
    finally{
      // Reset in finally so progress reads -1 after success, failure or an empty result alike.
      percentComplete = -1;
    }
  }

  private void populateUids(String[] containerUids) {
    // Without UIDs the per-instance Out, Error and Clear controls are disabled, leaving only
    // Events, which then reads node-wide entries.
    if (containerUids != null) {
      for (int i = 0; i < containerUids.length; i++) {
        cboUids.addItem(containerUids[i]);
      }
    }
    else {
      this.rdoErr.setEnabled(false);
      this.rdoOut.setEnabled(false);
      this.btnClear.setEnabled(false);
    }
  }

  void jbInit() throws Exception {
    JLabel lblUid = new JLabel();
    JPanel pnlLine = new JPanel();
    JPanel pnlToolbar = new JPanel();
    JPanel pnlButtons = new JPanel();
    JPanel pnlSettings = new JPanel();
    JScrollPane paneLog = new JScrollPane();
    JPanel pnlSouth = new JPanel();
    JButton btnClose = new JButton();
    ButtonGroup grp = new ButtonGroup();
    CMSImageIcons ii = CMSImageIcons.getInstance();

    lblUid.setDisplayedMnemonic('U');
    lblUid.setText("UID:");
    btnClear.setIcon(ii.getCaution());
    btnClear.setMnemonic('A');
    btnClear.setText("Clear System Error");
    btnClear.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int ans = JOptionPane.showConfirmDialog(
            ContainerLoggingDlg.this,
            "Are you sure you want to clear the error log file?",
            "Clear Error Log",
            JOptionPane.YES_NO_OPTION);

        if (ans == JOptionPane.YES_OPTION) {
          try {
            String UID = ((String)cboUids.getSelectedItem());

            ICMSContainer[] conts = aNodeMonitor.getContainers(containerName);
            // Walks from the last container down and stops at the first UID match; with no match
            // nothing is cleared and no message appears.
            for (int i=conts.length-1; i>=0; i--) {
              if (conts[i].getUID().equals(UID)) {
                conts[i].clearErrorLog();
                // The shown text is emptied at once, whichever log type is displayed.
                txtLogging.setText("");
                JOptionPane.showMessageDialog(
                    ContainerLoggingDlg.this,
                    "Error log cleared.  This container's tab will change color when the node is updated.");
                break;
              }
            }
          }
          catch (RemoteException re) {
            JOptionPane.showMessageDialog(ContainerLoggingDlg.this,
                                          "Exception occurred: " + re,
                                          "Clear Error Log",
                                          JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    });
    rdoOut.setMnemonic('O');
    rdoErr.setMnemonic('E');
    btnSave.setIcon(ii.getSave());
    btnSave.setMnemonic('S');
    btnSave.setText("Save");
    btnSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        StringBuffer fileName = new StringBuffer();
        // The name is the UID plus a suffix: UID c1 with System Error gives c1.err, while any
        // other selection, Events included, gives c1.out.
        fileName.append(cboUids.getSelectedItem());
        fileName.append(".");
        fileName.append(
            ContainerLoggingDlg.this.rdoErr.isSelected() ? "err" : "out");
        ContainerLoggingDlg.super.saveLog(fileName.toString());
      }
    });
    rdoLogging.setMnemonic('E');
    rdoLogging.setText("Events");
    grp.add(rdoOut);
    grp.add(rdoErr);
    grp.add(rdoLogging);
    // Events starts selected; it is the one view that stays enabled when no UIDs are given.
    rdoLogging.setSelected(true);

    pnlLine.setBorder(BorderFactory.createEtchedBorder());
    // A 2-pixel etched strip at the top of the toolbar separates the settings row from the button
    // row.
    pnlLine.setPreferredSize(new Dimension(2, 2));
    pnlToolbar.setLayout(new BorderLayout());
    pnlButtons.setLayout(new GridBagLayout());
    btnRefresh.setMnemonic('R');
    btnClose.setMnemonic('C');
    rdoOut.setToolTipText("View System Out Printlns");
    rdoOut.setText("System Out");
    rdoErr.setToolTipText("View System Error Printlns");
    rdoErr.setText("System Error");
    this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
    pnlSouth.setLayout(new BorderLayout());
    pnlSouth.add(pnlToolbar, BorderLayout.SOUTH);
    pnlSouth.add(pnlSettings, BorderLayout.CENTER);
    btnClose.setText("Close");
    btnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ContainerLoggingDlg.this.dispose();
      }
    });
    this.getContentPane().add(paneLog, BorderLayout.CENTER);
    paneLog.getViewport().add(txtLogging, null);
    pnlToolbar.add(pnlButtons, BorderLayout.CENTER);
    // Clear sits in column 0 with all the horizontal weight and an east anchor, pushing Clear,
    // Save (column 1) and Close (column 2) toward the right edge.
    pnlButtons.add(btnClear,
                   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(5, 5, 5, 0), 0, 0));
    pnlButtons.add(btnClose,
                   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH,
                                          new Insets(5, 0, 5, 5), 0, 0));
    pnlButtons.add(btnSave,
                   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.VERTICAL,
                                          new Insets(5, 5, 5, 5), 0, 0));
    pnlSettings.add(lblUid, null);
    pnlSettings.add(cboUids, null);
    pnlSettings.add(rdoOut, null);
    pnlSettings.add(rdoErr, null);
    pnlSettings.add(rdoLogging, null);
    pnlSettings.add(btnRefresh, null);
    pnlToolbar.add(pnlLine, BorderLayout.NORTH);
    btnRefresh.setText("Refresh");
    btnRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Refresh does not load directly; it calls the inherited runCancellableThread.
        ContainerLoggingDlg.super.runCancellableThread();
      }
    });
    // Pressing Enter activates Close and disposes the dialog.
    getRootPane().setDefaultButton(btnClose);
  }
}
