/*
 * Shows one component's log entries in a resizable dialog and lets the user reload, save or close
 * them. The constructor builds the controls once through jbInit. Refresh goes through the
 * inherited runCancellableThread, and run fetches up to the typed number of entries at the chosen
 * severity from the node monitor. It then turns each pipe-separated record into a labelled block
 * in the text area. Save hands a file name built from the component name to the inherited saveLog.
 */
package com.zentelio.mc.component;

import com.zentelio.cr.logging.LoggingInfo;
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
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 *
 * <p>Class that defines the Java Dialog that stores
 * and displays the CMS Log File
 */

public class ComponentLoggingDlg extends LoggingDlg {

  /**
   * Used in the title, as the key for the log query and as the base of the saved file name.
   */
  private String ComponentName;
  private String uid;
  JTextField edtRows = new JTextField();
  JTextArea txtLogging = new JTextArea();
  JButton btnRefresh = new JButton();
  JButton btnSave = new JButton();
  JComboBox cboLevel = new JComboBox();


  public ComponentLoggingDlg (INodeMonitor aNodeMonitor, Frame aFrame, String ComponentName, String uid) {
    super(aNodeMonitor, aFrame, "View Log File - " + ComponentName);
    this.ComponentName = ComponentName;
    this.uid = uid;
    // If jbInit throws, the exception is only traced, so the dialog still exists but setSize and
    // setResizable are skipped.
    try {
      jbInit();
      setSize(650,550);
      setResizable(true);
    } catch (Exception ex) {
      Trace.ex(ex);
    }
  }

  /**
   * Returns the formatted blocks from the last Refresh, separator lines included, not the raw
   * records.
   */
  protected String getLogText() {
    return this.txtLogging.getText();
  }

  protected float getPercentComplete() {
    return -1;
  }

  public void run () {
    try {
      // A non-numeric row count throws NumberFormatException here and is reported by the catch
      // below; the field starts at "10".
      int nRows = Integer.parseInt(edtRows.getText());
      // The strings in cboLevel come from LoggingInfo.getLogLevels, so each must be one that
      // getSeverityInt maps back to a number.
      int level = LoggingInfo.getSeverityInt((String) this.cboLevel.getSelectedItem());
      String[] logs = aNodeMonitor.getLogFile(ComponentName, nRows, level);
      if (logs != null) {
        // Clearing first makes each Refresh replace the display rather than add to it.
        this.txtLogging.setText("");
        for (int x = 0; x < logs.length; x++) {
          // Each record needs nine '|'-separated fields in this order. StringTokenizer merges
          // adjacent separators, so fewer than nine non-empty fields makes nextToken throw. The
          // loop then stops and the catch reports it, leaving the blocks already written in place.
          StringTokenizer tok = new StringTokenizer(logs[x], "|");
          this.txtLogging.append("UID      : " + tok.nextToken() + endline);
          this.txtLogging.append("Domain   : " + tok.nextToken() + endline);
          this.txtLogging.append("Class    : " + tok.nextToken() + endline);
          this.txtLogging.append("Method   : " + tok.nextToken() + endline);
          this.txtLogging.append("Message  : " + tok.nextToken() + endline);
          this.txtLogging.append("Severity : " + tok.nextToken() + endline);
          this.txtLogging.append("Fix      : " + tok.nextToken() + endline);
          this.txtLogging.append("TimeStamp: " + tok.nextToken() + endline);
          // The ninth field goes through the inherited formatException; any fields after it are
          // ignored.
          this.txtLogging.append("Exception: " + this.formatException(tok.nextToken()) + endline);
          this.txtLogging.append("------------------------------------");
          this.txtLogging.append("------------------------------------");
          this.txtLogging.append("------------------------------------" + endline + endline);
        }
      } else {
        // A null result only shows a message, queued on the Swing event thread, and the text area
        // keeps its previous contents.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            JOptionPane.showMessageDialog(ComponentLoggingDlg.this, "No log entries found.");
          }
        });
      }
    } catch (Exception ex) {
      Trace.ex(ex);
      JOptionPane.showMessageDialog(this, "Unable to load Logging: " + ex);
    }
  }


  void jbInit()  throws Exception {
    JLabel lblRows = new JLabel();
    JPanel pnlLine = new JPanel();
    JPanel pnlToolbar = new JPanel();
    JPanel pnlButtons = new JPanel();
    JPanel pnlSettings = new JPanel();
    JScrollPane paneLog = new JScrollPane();
    JPanel pnlSouth = new JPanel();
    JButton btnClose = new JButton();

    CMSImageIcons ii = CMSImageIcons.getInstance();
    ButtonGroup btnGroup = new ButtonGroup();
    pnlLine.setBorder(BorderFactory.createEtchedBorder());
    pnlLine.setPreferredSize(new Dimension(2,2));
    pnlToolbar.setLayout(new BorderLayout());
    pnlButtons.setLayout(new GridBagLayout());
    edtRows.setPreferredSize(new Dimension(50,21));
    this.btnRefresh.setMnemonic('R');
    lblRows.setDisplayedMnemonic('E');
    lblRows.setLabelFor(edtRows);
    // The first level added becomes the combo's initial selection.
    String[] level = LoggingInfo.getLogLevels();
    for (int i = 0; i < level.length; i++) {
      this.cboLevel.addItem(level[i]);
    }
    btnClose.setMnemonic('C');
    btnSave.setIcon(ii.getSave());
    btnSave.setMnemonic('S');
    btnSave.setText("Save");
    btnSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // For a component named "Orders" the name passed to saveLog is "Orders.log".
        StringBuffer fileName = new StringBuffer();
        fileName.append(ComponentName);
        fileName.append(".log");
        ComponentLoggingDlg.super.saveLog(fileName.toString());
      }
    });

    getContentPane().add(pnlSouth, BorderLayout.SOUTH);
    pnlSouth.setLayout(new BorderLayout());
    pnlSouth.add(pnlToolbar, BorderLayout.SOUTH);
    pnlSouth.add(pnlSettings, BorderLayout.CENTER);
    btnClose.setText("Close");
    btnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ComponentLoggingDlg.this.dispose();
      }
    });
    getContentPane().add(paneLog, BorderLayout.CENTER);
    paneLog.getViewport().add(this.txtLogging, null);
    pnlToolbar.add(pnlButtons, BorderLayout.CENTER);
    // Weight 1.0 with an EAST anchor gives Save's cell all the spare width and pushes Save against
    // Close, so both sit at the right edge.
    pnlButtons.add(btnSave, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
          ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    pnlButtons.add(btnClose, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    pnlSettings.add(lblRows, null);
    pnlSettings.add(edtRows, null);
    pnlSettings.add(cboLevel, null);
    pnlSettings.add(btnRefresh, null);
    pnlToolbar.add(pnlLine, BorderLayout.NORTH);
    lblRows.setText("Entries Retrieved:");
    this.btnRefresh.setText("Refresh");
    this.btnRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         ComponentLoggingDlg.super.runCancellableThread();
      }
    });
    this.edtRows.setText("10");
    // With Close as the default button, Enter in the row-count field closes the dialog instead of
    // refreshing.
    this.getRootPane().setDefaultButton(btnClose);
  }

}
