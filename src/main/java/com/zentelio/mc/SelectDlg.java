/*
 * Shows a modal list of strings and records whether OK closed it, so that once setVisible(true)
 * returns the caller can ask getSelection for the picked item. OK, a double-click and the default
 * Enter key set the flag and hide the dialog; Cancel sets it back to false, so a reused dialog
 * reports nothing after a cancel.
 */
package com.zentelio.mc;

import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
    A modal dialog that lets the user pick one item of a list.
    getSelection() returns the chosen item, or null if cancelled.
*/
public class SelectDlg extends JDialog
{
    private boolean isOkayPressed = false;

    JList<String> lstItems;

    public SelectDlg(MainFrame owner, String title, String[] items)
    {
        super(owner, title, true);
        lstItems = new JList<String>(items);

        try
        {
            jbInit();
            pack();
            // setSize after pack replaces the packed size with a fixed 320 by 300.
            setSize(320, 300);

            // center the dialog
            Dimension d = owner.getSize();
            Point p = owner.getLocation();
            // Centres on the owner's bounds, e.g. an owner at x 100 with width 800 puts the
            // 320-wide dialog at 100 + 240 = 340; this reads getSize, so it must follow setSize.
            setLocation(((d.width - getSize().width) / 2) + p.x, ((d.height - getSize().height) / 2) + p.y);

            if (items.length > 0)
            {
                // Preselecting the first item means OK without a click still returns a value; an
                // empty list leaves getSelection null.
                lstItems.setSelectedIndex(0);
            }
        }
        catch (Exception ex)
        {
            // Layout failures are only logged; the dialog is still constructed.
            Trace.ex(ex);
        }
    }

    public String getSelection()
    {
        // The flag starts false, so closing through the window frame also reads as cancelled.
        if (!isOkayPressed)
        {
            return null;
        }
        return lstItems.getSelectedValue();
    }

    private void jbInit() throws Exception
    {
        JScrollPane paneList = new JScrollPane(lstItems);
        JPanel pnlMain = new JPanel();
        JPanel pnlToolbar = new JPanel();
        JPanel pnlLine = new JPanel();
        JPanel pnlSouth = new JPanel();
        final JButton btnOK = new JButton();
        final JButton btnCancel = new JButton();

        lstItems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstItems.addMouseListener(new MouseAdapter()
            {

                public void mouseClicked(MouseEvent e)
                {
                    int index = lstItems.locationToIndex(e.getPoint());
                    // locationToIndex returns -1 when no cell can be found, such as for an empty
                    // list.
                    if (e.getClickCount() == 2 && index > -1)
                    {
                        lstItems.setSelectedIndex(index);
                        // Goes through the OK button so a double-click takes exactly the OK path.
                        btnOK.doClick();
                    }
                }

            });

        btnOK.setMnemonic('O');
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    isOkayPressed = true;
                    SelectDlg.this.setVisible(false);
                }

            });

        btnCancel.setMnemonic('C');
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    isOkayPressed = false;
                    SelectDlg.this.setVisible(false);
                }

            });

        pnlMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pnlMain.setLayout(new BorderLayout());
        pnlMain.add(paneList, BorderLayout.CENTER);

        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        // A 2-pixel panel whose etched border draws a thin rule above the buttons.
        pnlLine.setPreferredSize(new Dimension(2, 2));
        pnlSouth.setPreferredSize(new Dimension(10, 35));
        pnlSouth.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlSouth.add(btnOK, null);
        pnlSouth.add(btnCancel, null);
        pnlToolbar.setLayout(new BorderLayout());
        pnlToolbar.add(pnlLine, BorderLayout.NORTH);
        pnlToolbar.add(pnlSouth, BorderLayout.CENTER);

        getContentPane().add(pnlMain, BorderLayout.CENTER);
        getContentPane().add(pnlToolbar, BorderLayout.SOUTH);

        // Enter anywhere in the dialog presses OK.
        getRootPane().setDefaultButton(btnOK);

        CancelKeyListener cancelKeys = new CancelKeyListener(this, btnCancel);
        // The same listener goes on the dialog and the list, since key events reach only the
        // component that has focus.
        this.addKeyListener(cancelKeys);
        lstItems.addKeyListener(cancelKeys);

        // the list takes the focus when opened, as OpenFocusListener does for ConnectDlg
        this.addWindowListener(new WindowAdapter()
            {

                public void windowOpened(WindowEvent e)
                {
                    lstItems.requestFocus();
                }

            });
    }

}
