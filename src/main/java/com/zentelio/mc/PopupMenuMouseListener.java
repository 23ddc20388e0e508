/*
 * Shows the connect dialog's popup menu at the mouse position over its list when a click is made
 * with the meta (right) button.
 */
package com.zentelio.mc;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMenuMouseListener extends MouseAdapter
{
    private final ConnectDlg dialog;

    PopupMenuMouseListener(ConnectDlg dialog)
    {
        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent e)
    {
        if (e.isMetaDown())
        {
            dialog.popupMenu.show(dialog.lstItems, e.getX(), e.getY());
        }
    }
}
