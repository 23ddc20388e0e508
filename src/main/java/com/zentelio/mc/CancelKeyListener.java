/*
 * Lets the Escape key cancel a dialog. It watches typed characters, and when the escape character
 * arrives it clicks the given cancel button, which runs that button's own action listeners.
 */
package com.zentelio.mc;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

class CancelKeyListener extends KeyAdapter
{
    private final JButton cancelButton;
    private final JDialog dialog;

    CancelKeyListener(JDialog dialog, JButton cancelButton)
    {

        this.dialog = dialog;
        this.cancelButton = cancelButton;
    }

    public void keyTyped(KeyEvent e)
    {
        // key typed events carry no key code, only the typed character
        if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
        {
            cancelButton.doClick();
        }
    }

}
