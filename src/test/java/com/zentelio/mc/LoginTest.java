/*
 * Checks the login dialog on a first run: with the settings file deleted, a wrong password brings
 * up a "Message" dialog and leaves the dialog invalid, while the expected password opens the main
 * window.
 */
package com.zentelio.mc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class LoginTest {

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    /**
     * Queued on the event thread without waiting; posting the action event submits the text as
     * pressing Enter in the field would.
     */
    static void enter(PasswordDlg dlg, String password) {
        SwingUtilities.invokeLater(() -> {
            dlg.edtPassword.setText(password);
            dlg.edtPassword.postActionEvent();
        });
    }

    @Test
    public void firstRunRefusesWrongPasswordAndOpensWithPlaceholder() throws Exception {
        new File("missioncontrol.properties").delete();
        Gui.startProgram();
        PasswordDlg dlg = Gui.waitFor(() -> Gui.showing(PasswordDlg.class, null));

        enter(dlg, "wrong");
        JDialog message = Gui.waitFor(() -> Gui.showing(JDialog.class, "Message"));
        assertFalse(dlg.isPasswordValid());
        Gui.onEdt(() -> { message.dispose(); return null; });

        enter(dlg, "PASSWORD_PLACEHOLDER");
        Gui.waitFor(() -> Gui.showing(MainFrame.class, null));
        assertTrue(dlg.isPasswordValid());
    }
}
