/*
 * Moves keyboard focus to the connect dialog's address field when that dialog's window first
 * opens.
 */
package com.zentelio.mc;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OpenFocusListener extends WindowAdapter
{
    private final ConnectDlg dialog;

    OpenFocusListener(ConnectDlg dialog)
    {
        this.dialog = dialog;
    }

    public void windowOpened(WindowEvent e)
    {
        dialog.fldAddress.requestFocus();
    }

}
