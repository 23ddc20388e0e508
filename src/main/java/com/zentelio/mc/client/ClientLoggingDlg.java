/*
 * A dialog that loads and shows one of three logs from a client manager: structured log entries
 * limited by a row count and a severity level, or the raw system-out or system-error streams. The
 * Refresh button starts loading through the inherited runCancellableThread, and run fills the text
 * area. While the stream sources load, run tracks progress as a fraction of the reported file
 * size. Save passes a name chosen from the selected source to the inherited saveLog. Clear asks
 * the manager to clear exceptions, refreshes the view and fires a NodeExceptionEvent.
 */
package com.zentelio.mc.client;

import com.zentelio.cr.logging.LoggingInfo;
import com.zentelio.cr.node.IClientManage;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.LoggingDlg;
import com.zentelio.mc.event.NodeExceptionEvent;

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
import java.util.StringTokenizer;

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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ClientLoggingDlg extends LoggingDlg {

    JTextField edtRows = new JTextField();
    JTextArea txtLogging = new JTextArea();
    JButton btnRefresh = new JButton();
    JRadioButton rdoLog = new JRadioButton();
    JRadioButton rdoOut = new JRadioButton();
    JRadioButton rdoErr = new JRadioButton();
    JButton btnClear = new JButton();
    JButton btnSave = new JButton();
    /**
     * Filled with the names from LoggingInfo.getLogLevels; run converts the selected name back to
     * a severity integer.
     */
    JComboBox cboLevel = new JComboBox();

    /**
     * -1 means no load is running; run sets 0 at the start, raises it while a stream is read and
     * resets it to -1 in finally. For the structured log it stays at 0 until the load ends.
     */
    private float percentComplete = -1;

    public ClientLoggingDlg(IClientManage aClientManage, Frame aFrame, String address) {
        super(aClientManage, aFrame, "View Log File - " + address);
        try {
            jbInit();
            setSize(650, 650);
            setResizable(true);
        } catch (Exception ex) {
            Trace.ex(ex);
        }
    }

    protected String getLogText() {
        return txtLogging.getText();
    }

    /**
     * Returns -1 when idle, otherwise the fraction of bytes read so far, from 0.0 upward.
     */
    protected float getPercentComplete() {
        return percentComplete;
    }

    public void run() {
        try {
            // The text area is cleared before a source is chosen, so output from a previous
            // selection never stays under a new one.
            txtLogging.setText("");
            percentComplete = 0.0f;
            long bytesRead = 0;
            if (rdoLog.isSelected()) {
                // Non-numeric text in the row field throws NumberFormatException, which is caught
                // below and shown in an error dialog.
                int nRows = Integer.parseInt(edtRows.getText());
                int level = LoggingInfo.getSeverityInt((String) cboLevel.getSelectedItem());

                // A null result counts as no entries and leads to the message dialog in the else
                // branch.
                String[] logs = aClientManage.getLogFile(nRows, level);

                if (logs != null) {

                    txtLogging.setText("");
                    for (int x = 0; x < logs.length; x++) {
                        // Each entry must split on '|' into at least nine tokens in the order
                        // shown; fewer make nextToken throw and abort the whole load.
                        // StringTokenizer skips empty fields, so "a||b" gives only two tokens and
                        // shifts every later label.
                        StringTokenizer tok = new StringTokenizer(logs[x], "|");
                        txtLogging.append("UID      : " + tok.nextToken() + endline);
                        txtLogging.append("Domain   : " + tok.nextToken() + endline);
                        txtLogging.append("Class    : " + tok.nextToken() + endline);
                        txtLogging.append("Method   : " + tok.nextToken() + endline);
                        txtLogging.append("Message  : " + tok.nextToken() + endline);
                        txtLogging.append("Severity : " + tok.nextToken() + endline);
                        txtLogging.append("Fix      : " + tok.nextToken() + endline);
                        txtLogging.append("TimeStamp: " + tok.nextToken() + endline);
                        txtLogging.append("Exception: " + formatException(tok.nextToken()) + endline);
                        txtLogging.append("------------------------------------");
                        txtLogging.append("------------------------------------" + endline + endline);
                    }
                }
                else {
                    // The message is posted with invokeLater so the dialog is shown on the event
                    // dispatch thread, not on the loading thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(ClientLoggingDlg.this, "No log entries found.");
                        }
                    });
                }
            }
            else if (rdoOut.isSelected()) {
                // The size serves both to skip a zero-length file and as the denominator for
                // progress.
                long fileSize = aClientManage.getOutLogFileSize();
                if (fileSize > 0) {
                    InputStream is = aClientManage.getOutLogFileStream();
                    ByteArrayOutputStream log = new ByteArrayOutputStream();
                    // Try-with-resources closes the buffered stream, and with it the wrapped
                    // stream, even when a read fails.
                    try (BufferedInputStream bis = new BufferedInputStream(is)) {
                        int rv;
                        byte[] read = new byte[8192];
                        while ((rv = bis.read(read)) != -1) {
                            bytesRead += rv;
                            // Example: after three full 8192-byte reads of a 40960-byte file,
                            // 24576 / 40960 gives 0.6.
                            percentComplete = (float)bytesRead / fileSize;
                            log.write(read, 0, rv);
                        }
                    }
                    // ByteArrayOutputStream.toString decodes the bytes with the platform default
                    // charset.
                    txtLogging.append(log.toString());
                }
                // Tests the text area rather than fileSize, so both a zero size and a stream that
                // yields no bytes lead to the message.
                if (txtLogging.getText().length() == 0) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(ClientLoggingDlg.this, "No log entries found.");
                        }
                    });
                }
            }
            else {
                // Same steps as the system-out branch, run against the error log's size and
                // stream.
                long fileSize = aClientManage.getErrorLogFileSize();
                if (fileSize > 0) {
                    InputStream is = aClientManage.getErrorLogFileStream();
                    ByteArrayOutputStream log = new ByteArrayOutputStream();
                    try (BufferedInputStream bis = new BufferedInputStream(is)) {
                        int rv;
                        byte[] read = new byte[8192];
                        while ((rv = bis.read(read)) != -1) {
                            bytesRead += rv;
                            percentComplete = (float)bytesRead / fileSize;
                            log.write(read, 0, rv);
                        }
                    }
                    txtLogging.append(log.toString());
                }
                if (txtLogging.getText().length() == 0) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(ClientLoggingDlg.this, "No log entries found.");
                        }
                    });
                }
            }
        } catch (Exception ex) {
            Trace.ex(ex);
            // Any failure in a branch, whether parsing, tokenizing or reading, ends the load here
            // with the exception text shown.
            JOptionPane.showMessageDialog(this, "Unable to load Logging: " + ex);
        }
        finally {
            // The finally block sets progress back to idle whether the load succeeded or failed.
            percentComplete = -1;
        }
    }

    private void jbInit() throws Exception {
        JLabel lblRows = new JLabel();
        JPanel pnlLine = new JPanel();
        JPanel pnlToolbar = new JPanel();
        JPanel pnlButtons = new JPanel();
        JPanel pnlSettings = new JPanel();
        JScrollPane paneLog = new JScrollPane();
        JPanel pnlSouth = new JPanel();
        JButton btnClose = new JButton();
        CMSImageIcons ii = CMSImageIcons.getInstance();
        String []level = LoggingInfo.getLogLevels();
        for(int i = 0; i < level.length; i++)
            cboLevel.addItem(level[i]);
        ButtonGroup grp = new ButtonGroup();

        btnClear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // A false return is turned into an exception so the same error dialog reports
                    // it. On success the view is refreshed first, then a NodeExceptionEvent
                    // carrying false is fired.
                    if (!aClientManage.clearException()) {
                        throw new Exception("Exceptions not cleared.  File may be in use.");
                    }
                    btnRefresh.doClick();
                    fireNodeExceptionUpdate(new NodeExceptionEvent(aClientManage, false));
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(ClientLoggingDlg.this, "Exception occurred: " + ex, "Clear Exceptions", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        btnSave.setIcon(ii.getSave());
        btnSave.setMnemonic('S');
        btnSave.setText("Save");
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The suffix follows the selected radio button: System Error gives "client.err",
                // System Out gives "client.out", and otherwise "client.log".
                StringBuffer fileName = new StringBuffer();
                fileName.append("client.");
                 if (rdoErr.isSelected()) {
                    fileName.append("err");
                } else if(rdoOut.isSelected()){
                   fileName.append("out");
                }else{
                    fileName.append("log");
                }
                ClientLoggingDlg.super.saveLog(fileName.toString());
            }
        });

        rdoLog.setMnemonic('L');
        rdoOut.setMnemonic('O');
        rdoErr.setMnemonic('Y');
        grp.add(rdoLog);
        grp.add(rdoOut);
        grp.add(rdoErr);
        // Log File starts selected, which matches the row field starting enabled.
        rdoLog.setSelected(true);

        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        pnlLine.setPreferredSize(new Dimension(2, 2));
        pnlToolbar.setLayout(new BorderLayout());
        pnlButtons.setLayout(new GridBagLayout());
        edtRows.setPreferredSize(new Dimension(50, 21));
        btnRefresh.setMnemonic('R');
        lblRows.setDisplayedMnemonic('E');
        lblRows.setLabelFor(edtRows);
        btnClose.setMnemonic('C');
        rdoLog.setText("Log File");
        rdoOut.setText("System Out");
        rdoErr.setText("System Error");
        pnlSettings.setLayout(new GridBagLayout());
        btnClear.setIcon(ii.getCaution());
        btnClear.setMnemonic('A');
        btnClear.setText("Clear System Error");
        pnlButtons.add(btnClear, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        // The row count applies only to the structured log, so the field is enabled only while Log
        // File is selected.
        ActionListener radioSelectionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                edtRows.setEnabled(rdoLog.isSelected());
            }
        };
        rdoLog.addActionListener(radioSelectionListener);
        rdoErr.addActionListener(radioSelectionListener);
        rdoOut.addActionListener(radioSelectionListener);
        getContentPane().add(pnlSouth, BorderLayout.SOUTH);
        pnlSouth.setLayout(new BorderLayout());
        // The toolbar with the action buttons sits under the settings panel in the south area.
        pnlSouth.add(pnlToolbar, BorderLayout.SOUTH);
        pnlSouth.add(pnlSettings, BorderLayout.CENTER);
        btnClose.setText("Close");
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        getContentPane().add(paneLog, BorderLayout.CENTER);
        paneLog.getViewport().add(txtLogging, null);
        pnlToolbar.add(pnlButtons, BorderLayout.CENTER);
        pnlButtons.add(btnClose, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        pnlButtons.add(btnSave, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSettings.add(rdoLog, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlSettings.add(rdoOut, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlSettings.add(rdoErr, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlSettings.add(lblRows, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlSettings.add(edtRows, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlSettings.add(btnRefresh, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        pnlSettings.add(cboLevel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlToolbar.add(pnlLine, BorderLayout.NORTH);

        lblRows.setText("Entries Retrieved:");
        btnRefresh.setText("Refresh");
        // Refresh loads through the inherited runCancellableThread; the Clear action also triggers
        // it via doClick.
        btnRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ClientLoggingDlg.super.runCancellableThread();
            }
        });
        // The structured log asks for 10 entries by default.
        edtRows.setText("10");
        // With Close as the default button, pressing Enter dismisses the dialog.
        getRootPane().setDefaultButton(btnClose);
    }
}
