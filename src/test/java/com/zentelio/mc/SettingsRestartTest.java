/*
 * Checks that choices made in the properties dialog are kept. The first test changes refresh
 * delays, classpath, password and window bounds, closes the window and restarts the program to
 * read them back. The second checks that changes made after Apply still reach OK. Both start from
 * a deleted settings file and log in through the password dialog.
 */
package com.zentelio.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class SettingsRestartTest {

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    /**
     * Starts the program, types the password into its dialog and waits for the main window; a
     * refused password makes the wait time out.
     */
    static MainFrame login(String password) throws Exception {
        Gui.startProgram();
        PasswordDlg dlg = Gui.waitFor(() -> Gui.showing(PasswordDlg.class, null));
        LoginTest.enter(dlg, password);
        return Gui.waitFor(() -> Gui.showing(MainFrame.class, null));
    }

    @Test
    public void propertiesPasswordAndWindowSurviveClosingAndRestart() throws Exception {
        new File("missioncontrol.properties").delete();
        MainFrame frame = login("PASSWORD_PLACEHOLDER");

        // Queued rather than run through onEdt, so the test thread stays free to wait for the
        // dialog to appear.
        SwingUtilities.invokeLater(frame::showPropertyDlg);
        PropertyDlg props = Gui.waitFor(() -> Gui.showing(PropertyDlg.class, null));
        Gui.onEdt(() -> {
            // Slider values 30 and 20 are expected back after restart as the system properties
            // "30000" and "20000".
            props.sliderOnline.setValue(30);
            props.sliderOffline.setValue(20);
            // The first classpath entry is selected and removed; the later check that
            // "../shared/classes" is gone depends on this.
            props.lstClasspath.setSelectedIndex(0);
            props.btnRemoveClassPath.doClick();
            props.edtClasspath.setText("extra.jar");
            props.btnAddClasspath.doClick();
            props.fldCurrentPassword.setText("PASSWORD_PLACEHOLDER");
            props.fldChangePassword.setText("s3cret");
            props.fldConfirmPassword.setText("s3cret");
            props.btnOK.doClick();
            return null;
        });
        Gui.waitFor(() -> !props.isShowing());

        Rectangle bounds = new Rectangle(40, 30, 800, 600);
        Gui.onEdt(() -> { frame.setBounds(bounds); return null; });
        // Closing goes through the window's own closing listeners with System.exit blocked, so the
        // program's exit path runs inside this JVM.
        Gui.closeWindow(frame);

        Gui.startProgram();
        PasswordDlg dlg = Gui.waitFor(() -> Gui.showing(PasswordDlg.class, null));
        // After restart the old password must be refused with a "Message" dialog and the new one
        // accepted.
        LoginTest.enter(dlg, "PASSWORD_PLACEHOLDER");
        JDialog message = Gui.waitFor(() -> Gui.showing(JDialog.class, "Message"));
        Gui.onEdt(() -> { message.dispose(); return null; });
        LoginTest.enter(dlg, "s3cret");
        MainFrame again = Gui.waitFor(() -> Gui.showing(MainFrame.class, null));

        assertEquals(bounds, Gui.onEdt(again::getBounds));
        assertEquals("30000", System.getProperty("UPDATE_DELAY_ONLINE"));
        assertEquals("20000", System.getProperty("UPDATE_DELAY_OFFLINE"));
        String classpath = System.getProperty("user.classpath");
        assertTrue(classpath.endsWith(File.pathSeparator + "extra.jar"));
        assertFalse(classpath.contains("../shared/classes"));
    }

    @Test
    public void warningsAndClasspathChangedAfterApplyAreKeptByOK() throws Exception {
        new File("missioncontrol.properties").delete();
        MainFrame frame = login("PASSWORD_PLACEHOLDER");
        SwingUtilities.invokeLater(frame::showPropertyDlg);
        PropertyDlg props = Gui.waitFor(() -> Gui.showing(PropertyDlg.class, null));
        // Apply is pressed first for each of the three controls to grey it out, then the control
        // is clicked; every state must read true, giving "true true true ".
        String applyEnabled = Gui.onEdt(() -> {
            StringBuilder states = new StringBuilder();
            props.edtClasspath.setText("more.jar");
            props.lstClasspath.setSelectedIndex(0);
            for (AbstractButton change : new AbstractButton[] {props.chkShowExpWarnings, props.btnAddClasspath, props.btnRemoveClassPath}) {
                props.btnApply.doClick(); // saves and greys Apply
                change.doClick();
                states.append(props.btnApply.isEnabled()).append(' ');
            }
            props.btnOK.doClick();
            return states.toString();
        });
        assertEquals("true true true ", applyEnabled);
        Gui.waitFor(() -> !props.isShowing());
        // A single click on the warnings box, made after an Apply, must still be saved by OK as
        // "false".
        assertEquals("false", System.getProperty("user.show_exception_warnings"));
        String classpath = System.getProperty("user.classpath");
        assertTrue(classpath.endsWith(File.pathSeparator + "more.jar"));
        assertFalse(classpath.contains("../shared/classes"));
    }
}
