/*
 * Drives the message-publishing wizard of the network view window through its Swing components, as
 * a user would, and checks what the message monitor then holds. wizard() carries a new message
 * through name, topic and body, and each test then picks a schedule option on step 4 and finishes.
 * step(), next() and finish() find the visible step and press its buttons. Clicks that bring up a
 * modal dialog are posted with invokeLater, so the test thread stays free to wait for and answer
 * that dialog, while other changes run on the event thread through Gui.onEdt.
 */
package com.zentelio.mc.messaging;

import static com.zentelio.mc.messaging.Messaging.STORE;
import static com.zentelio.mc.messaging.Messaging.all;
import static com.zentelio.mc.messaging.Messaging.button;
import static com.zentelio.mc.messaging.Messaging.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.klg.jclass.field.JCSpinField;
import com.zentelio.cr.node.MessageHolder;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.swing.wizard.WizardDlg;
import com.zentelio.cr.swing.wizard.WizardStepPnl;
import com.zentelio.cr.util.schedule.HourBasedRepeatingSchedule;
import com.zentelio.mc.Gui;

/** Publishing through the 8-step message wizard, now or on a schedule. */
public class MessageWizardTest {

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    /** Opens the wizard on the icon; with a name, fills name, topic and a MESSAGE property and stops on step 4. */
    static WizardDlg wizard(NetworkIcon icon, String name) throws Exception {
        // The popup item opens a modal dialog, so it is clicked later and the dialog is then
        // awaited; with a null name the method returns while step 1 is shown.
        Messaging.popup(icon, "Publish Message...", true);
        WizardDlg dlg = Gui.waitFor(() -> Gui.showing(WizardDlg.class, null));
        if (name == null) return dlg;
        // Step 1: the first text field is the message name.
        Gui.onEdt(() -> { all(step(dlg), JTextField.class).get(0).setText(name); return null; });
        next(dlg);
        Gui.onEdt(() -> { all(step(dlg), JComboBox.class).get(0).setSelectedItem("CORPORATE_MESSAGE"); return null; });
        next(dlg);
        Gui.onEdt(() -> {
            // Step 3 builds the message body: key MESSAGE with value "hello " plus the name,
            // stored by Add Entry. publishNow later expects exactly this value at each leaf.
            all(step(dlg), JComboBox.class).get(0).setSelectedItem("MESSAGE");
            all(step(dlg), JTextField.class).get(0).setText("hello " + name);
            button(step(dlg), "Add Entry", AbstractButton.class).doClick();
            return null;
        });
        next(dlg);
        return dlg;
    }

    static WizardStepPnl step(WizardDlg dlg) {
        // All step panels sit in the content pane and only the current one is visible, so the
        // first visible one is the step; null if none is visible.
        for (WizardStepPnl s : all(dlg.getContentPane(), WizardStepPnl.class)) {
            if (s.isVisible()) return s;
        }
        return null;
    }

    static void next(WizardDlg dlg) throws Exception {
        Messaging.click(dlg, "Next >");
    }

    static void finish(WizardDlg dlg) throws Exception {
        // Finish is posted later because it brings up a modal message box, which the next line
        // waits for and closes.
        SwingUtilities.invokeLater(() -> button(dlg, "Finish", AbstractButton.class).doClick());
        Messaging.answer("Message", null); // added
    }

    /** On step 5: the day of next month and the time of day; returns that moment. */
    static Calendar chooseDate(WizardDlg dlg, int day, int hour, int minute) throws Exception {
        // Worked example: called with 15, 9, 30, this yields the 15th of next month at
        // 9:30:00.000. Seconds and milliseconds are zeroed so the value matches the
        // minute-precision text the list shows.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MONTH, 1);
        when.set(Calendar.DAY_OF_MONTH, day);
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, minute);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        Gui.onEdt(() -> {
            // ">" moves the step 5 calendar on by one month to match the computed date, then the
            // day button and the time spinner are set. The spinner gets a clone so it does not
            // share the Calendar returned to the caller.
            button(step(dlg), ">", AbstractButton.class).doClick();
            button(step(dlg), String.valueOf(day), AbstractButton.class).doClick();
            Gui.find(step(dlg), JCSpinField.class).setValue(when.clone());
            return null;
        });
        return when;
    }

    /** The Next Date the scheduled-messages list shows for the message. */
    static String nextDateShown(NetworkViewFrame view, String name) throws Exception {
        return Gui.onEdt(() -> {
            JTable table = Gui.find(view.sif.getContentPane(), JTable.class);
            for (int row = 0; row < table.getRowCount(); row++) {
                // Rows are matched by the MessageHolder in the MESSAGE column. The SCHEDULED cell
                // is then rendered through the table's own renderer, so the text compared is
                // exactly what the user sees.
                if (((MessageHolder) table.getValueAt(row, ScheduledMessageModel.MESSAGE)).getMessageName().equals(name)) {
                    Component c = table.prepareRenderer(table.getCellRenderer(row, ScheduledMessageModel.SCHEDULED), row, ScheduledMessageModel.SCHEDULED);
                    return ((JLabel) c).getText();
                }
            }
            return null;
        });
    }

    static String format(Calendar when) {
        // Month without padding, two-digit day, four-digit year and a 12-hour time with AM or PM;
        // for example, 9:30 becomes "9:30 AM". It must match the list's rendering.
        return new SimpleDateFormat("M/dd/yyyy h:mm a").format(when.getTime());
    }

    @Test
    public void publishNowReachesEveryLeafUnderTheGroup() throws Exception {
        NetworkViewFrame view = Messaging.open(Messaging.mainFrame(), "");
        // The time suffix keeps message names unique, so a message left from an earlier run cannot
        // satisfy the checks.
        String name = "Now" + System.currentTimeMillis();
        WizardDlg dlg = wizard(icon(view, "Company"), name);
        Messaging.click(step(dlg), "Do not set a schedule for this message");
        // Two Next presses move past the remaining steps to the one that offers Finish; the
        // "Select an Option" box must then be confirmed with Yes.
        next(dlg);
        next(dlg);
        finish(dlg);
        Messaging.answer("Select an Option", "Yes");
        Messaging.answer("Message", null); // published
        // The three leaves under Store1; a publish to the Company group must reach each of them.
        for (String leaf : new String[] {"NamingService", "NodeMonitor", "Register1"}) {
            assertEquals("hello " + name, Messaging.received(STORE + "." + leaf, name).getProperty("MESSAGE"));
        }
        // A message sent without a schedule has no next date and is listed as "none".
        assertEquals("none", nextDateShown(view, name));
    }

    @Test
    public void aDailyRepeatFromAChosenDateIsListedWithItsNextDate() throws Exception {
        NetworkViewFrame view = Messaging.open(Messaging.mainFrame(), "");
        String name = "Daily" + System.currentTimeMillis();
        WizardDlg dlg = wizard(icon(view, "Company"), name);
        Messaging.click(step(dlg), "Schedule this message to be sent at regular intervals");
        next(dlg);
        // Step 5: the start is the 15th of next month at 9:30.
        Calendar start = chooseDate(dlg, 15, 9, 30);
        next(dlg);
        Messaging.click(step(dlg), "Daily (24 Hours)");
        next(dlg);
        finish(dlg);
        // The schedule is read back from the monitor, not the GUI: Daily must become an
        // HourBasedRepeatingSchedule with 24 hours between runs, and the list must show the chosen
        // start as its next date.
        HourBasedRepeatingSchedule daily = (HourBasedRepeatingSchedule) Messaging.monitor().getMessage(name).getSchedule();
        assertEquals(24, daily.getHoursToDelay());
        assertEquals(format(start), nextDateShown(view, name));
    }

    @Test
    public void aJobScheduleClassChosenThroughTheClassDialogIsBuiltWithTheNumberGiven() throws Exception {
        // The directory or jar that holds HourBasedRepeatingSchedule is put on user.classpath
        // before ClassDlg.init(), so the class dialog can offer that class.
        File classes = new File(HourBasedRepeatingSchedule.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        System.setProperty("user.classpath", classes.getPath());
        ClassDlg.init();
        NetworkViewFrame view = Messaging.open(Messaging.mainFrame(), "");
        String name = "Custom" + System.currentTimeMillis();
        WizardDlg dlg = wizard(icon(view, "Company"), name);
        Messaging.click(step(dlg), "Specify a JobSchedule class for this message");
        next(dlg);
        next(dlg);
        // "..." opens the modal class dialog, so it is clicked later.
        SwingUtilities.invokeLater(() -> button(step(dlg), "...", AbstractButton.class).doClick());
        ClassDlg chooser = Gui.waitFor(() -> Gui.showing(ClassDlg.class, null));
        Gui.onEdt(() -> {
            // The text field narrows the class list by name, while the list entry is selected by
            // the fully qualified class name.
            all(chooser.getContentPane(), JTextField.class).get(0).setText("HourBasedRepeatingSchedule");
            Gui.find(chooser.getContentPane(), JList.class).setSelectedValue(HourBasedRepeatingSchedule.class.getName(), false);
            button(chooser, "OK", AbstractButton.class).doClick();
            return null;
        });
        // After OK, an "Input" box asks for the number the class is built with; the 2 entered must
        // come back as getHoursToDelay().
        JDialog input = Gui.waitFor(() -> Gui.showing(JDialog.class, "Input"));
        Gui.onEdt(() -> {
            all(input.getContentPane(), JTextField.class).get(0).setText("2");
            button(input, "OK", AbstractButton.class).doClick();
            return null;
        });
        // Next is awaited rather than pressed at once, because it is enabled only after the class
        // and its number have been taken.
        Gui.waitFor(() -> button(dlg, "Next >", AbstractButton.class).isEnabled());
        next(dlg);
        finish(dlg);
        HourBasedRepeatingSchedule custom = (HourBasedRepeatingSchedule) Messaging.monitor().getMessage(name).getSchedule();
        assertEquals(2, custom.getHoursToDelay());
    }

    @Test
    public void anEmptyNameKeepsNextDisabled() throws Exception {
        NetworkViewFrame view = Messaging.open(Messaging.mainFrame(), "");
        WizardDlg dlg = wizard(icon(view, "Company"), null);
        JTextField fldName = all(step(dlg), JTextField.class).get(0);
        AbstractButton next = button(dlg, "Next >", AbstractButton.class);
        // Each isEnabled read runs on the event thread, so it sees the state after the text change
        // has been handled.
        assertFalse(Gui.onEdt(next::isEnabled));
        Gui.onEdt(() -> { fldName.setText("Named"); return null; });
        assertTrue(Gui.onEdt(next::isEnabled));
        Gui.onEdt(() -> { fldName.setText(""); return null; });
        // Clearing the name must disable Next again, so the check follows every edit, not just the
        // first one.
        assertFalse(Gui.onEdt(next::isEnabled));
    }
}
