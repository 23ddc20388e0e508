/*
 * Shows a node's event log in a text area, as a LoggingDlg subclass. run fetches the entries from
 * the inherited node monitor and writes one line per entry. Save and Refresh call the inherited
 * saveLog and runCancellableThread, and getLogText exposes the text area's contents to the
 * inherited code.
 */
package com.zentelio.mc.container;

import com.zentelio.cr.node.EventLogEntry;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.LoggingDlg;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class EventLoggingDlg extends LoggingDlg {

    JTextArea txtLogging = new JTextArea();
    JButton btnRefresh = new JButton();
    JButton btnSave = new JButton();

    public EventLoggingDlg(INodeMonitor aNodeMonitor, Frame aFrame) {
        super(aNodeMonitor, aFrame, "View Event Logging");
        try {
            jbInit();
            this.setSize(650, 550);
            this.setResizable(true);
        }
        catch (Exception ex) {
            Trace.ex(ex);
        }
    }

    /**
     * Returns whatever the text area currently holds, including any edits typed into it.
     */
    protected String getLogText() {
        return txtLogging.getText();
    }

    /**
     * Always returns -1; this dialog computes no progress fraction.
     */
    protected float getPercentComplete() {
        return -1;
    }

    /**
     * Builds each line from the entry's action, event date, name and reason, each followed by one
     * space. It then replaces the text area contents with these lines, each ended by the platform
     * line separator. A null array shows "No log entries found." on the event thread; an empty
     * array just clears the area with no message. Any exception is traced and reported in a
     * message dialog.
     */
    public void run() {
        try {
            String logs[] = null;
            EventLogEntry entries[] = null;
            entries = aNodeMonitor.getLogEntries();
            if (entries != null) {
                logs = new String[entries.length];
                for (int j = 0; j < entries.length; j++) {
                    StringBuffer buff = new StringBuffer();
                    buff.append(entries[j].getActionString() + " ");
                    buff.append(entries[j].getEventDate() + " ");
                    buff.append(entries[j].getName() + " ");
                    buff.append(entries[j].getReasonString() + " ");
                    logs[j] = buff.toString();
                }
            }
            if (logs != null) {
                // Cleared first so a refresh replaces earlier output rather than appending to it.
                txtLogging.setText("");
                for (int x = 0; x < logs.length; x++)
                    txtLogging.append(logs[x] + System.getProperty("line.separator"));
            } else
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        JOptionPane.showMessageDialog(EventLoggingDlg.this, "No log entries found.");
                    }

                });
        }
        catch (Exception ex) {
            Trace.ex(ex);
            JOptionPane.showMessageDialog(this, "Unable to load Logging: " + ex);
        }
    }

    /**
     * Puts the log area in the centre and Save, Refresh and Close at the bottom right. Save hands
     * the file name event.log to the inherited saveLog. Refresh calls the inherited
     * runCancellableThread.
     */
    void jbInit() throws Exception {
        JPanel pnlLine = new JPanel();
        JPanel pnlToolbar = new JPanel();
        JScrollPane paneLog = new JScrollPane();
        JPanel pnlSouth = new JPanel();
        JPanel pnlButtons = new JPanel();
        JButton btnClose = new JButton();
        ButtonGroup buttonGroup1 = new ButtonGroup();
        CMSImageIcons ii = CMSImageIcons.getInstance();
        btnSave.setIcon(ii.getSave());
        btnSave.setMnemonic('S');
        btnSave.setText("Save");
        btnSave.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                EventLoggingDlg.super.saveLog("event.log");
            }

        });
        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        pnlLine.setPreferredSize(new Dimension(2, 2));
        pnlToolbar.setLayout(new BorderLayout());
        pnlButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        btnRefresh.setMnemonic('R');
        btnClose.setMnemonic('C');
        this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
        pnlSouth.setLayout(new BorderLayout());
        pnlSouth.add(pnlToolbar, BorderLayout.SOUTH);
        btnClose.setText("Close");
        btnClose.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }

        });
        this.getContentPane().add(paneLog, BorderLayout.CENTER);
        paneLog.getViewport().add(txtLogging, null);
        pnlToolbar.add(pnlButtons, java.awt.BorderLayout.CENTER);
        pnlButtons.add(btnSave, null);
        pnlButtons.add(btnRefresh, null);
        pnlButtons.add(btnClose, null);
        pnlToolbar.add(pnlLine, BorderLayout.NORTH);
        btnRefresh.setText("Refresh");
        btnRefresh.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                EventLoggingDlg.super.runCancellableThread();
            }

        });
        // Pressing Enter in the dialog triggers Close.
        getRootPane().setDefaultButton(btnClose);
    }

}
