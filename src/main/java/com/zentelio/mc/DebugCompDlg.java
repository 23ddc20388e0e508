/*
 * Shows a list of text lines for one component in a modal, read-only, fixed-size dialog with a
 * single Close button. The constructor lays out the panels in jbInit, sizes the dialog and centres
 * it on the frame. It then titles the dialog with the component name and appends each line to the
 * text area. Close disposes the dialog.
 */
package com.zentelio.mc;

import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class DebugCompDlg extends JDialog
{

    JPanel pnlMain = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    Border border1;
    JPanel pnlToolbar = new JPanel();
    JPanel pnlClient = new JPanel();
    Border border2;
    FlowLayout flowLayout1 = new FlowLayout();
    JButton btnClose = new JButton();
    Border border3;
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JTextArea txtArea = new JTextArea();
    JScrollPane paneText = new JScrollPane(txtArea);

    public DebugCompDlg(Frame frame, String componentName, String[] text)
    {
        // Created modal with an empty title; the real title is set after jbInit.
        super(frame, "", true);
        try
        {
            jbInit();

            // set size of window
            setSize(600, 400);

            // center dialog
            {
                Dimension d = frame.getSize();
                Point p = frame.getLocation();
                // Centres the dialog on the frame: a frame 1000 wide at x = 0 puts the 600-wide
                // dialog at x = 200.
                setLocation(((d.width - getSize().width) / 2) + p.x, ((d.height - getSize().height) / 2) + p.y);
            }

            setResizable(false);

            // Replaces the placeholder title set in jbInit.
            this.setTitle("Debug Component - " + componentName);

            for (int x = 0; x < text.length; x++)
            {
                // Each string is followed by the platform line separator, so n entries give n
                // lines, and the last line also ends in a separator.
                txtArea.append(text[x] + System.getProperty("line.separator"));
            }
        }
        catch (Exception ex)
        {
            // A setup failure is passed to Trace.ex and construction still completes, possibly
            // with partial text.
            Trace.ex(ex);
        }
    }

    void jbInit() throws Exception
    {
        // Three separate but identical raised etched borders frame the outer panel, the toolbar
        // and the client area.
        border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));

        border2 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));

        border3 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));

        pnlMain.setLayout(borderLayout1);
        pnlMain.setBorder(border1);

        pnlToolbar.setBorder(border2);
        pnlToolbar.setPreferredSize(new Dimension(10, 35));
        pnlToolbar.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setVgap(3);

        btnClose.setText("Close");
        btnClose.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    btnClose_actionPerformed(e);
                }
            });
        pnlClient.setBorder(border3);
        pnlClient.setLayout(borderLayout2);
        txtArea.setEditable(false);
        this.setTitle("Debug Component");

        this.getContentPane().add(pnlMain);

        pnlMain.add(pnlToolbar, BorderLayout.SOUTH);
        pnlToolbar.add(btnClose, null);
        pnlMain.add(pnlClient, BorderLayout.CENTER);
        // The four empty panels around the text area only take up space at its edges, padding it
        // inside the client border.
        pnlClient.add(jPanel1, BorderLayout.EAST);
        pnlClient.add(jPanel2, BorderLayout.NORTH);
        pnlClient.add(jPanel3, BorderLayout.WEST);
        pnlClient.add(jPanel4, BorderLayout.SOUTH);
        pnlClient.add(paneText, BorderLayout.CENTER);

    }

    void btnClose_actionPerformed(ActionEvent e)
    {
        // dispose releases the dialog's window resources instead of merely hiding it.
        dispose();
    }
}
