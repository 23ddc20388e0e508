/*
 * Walks the message wizard with Next and Back clicks, checking which buttons are enabled on each
 * step and that choices survive going back. Clicks are queued with invokeLater, so every check
 * first waits for the expected step to show, either inside buttons or through Gui.waitFor. The dlg
 * field holds the open wizard for the helpers, and tearDown closes every window after each test.
 */
package com.zentelio.mc.messaging.wizard.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.Date;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.zentelio.cr.node.MessageHolder;
import com.zentelio.cr.swing.wizard.WizardDlg;
import com.zentelio.cr.util.schedule.HourBasedRepeatingSchedule;
import com.zentelio.mc.Gui;
import com.zentelio.mc.container.NodeSupport;

public class MessageWizardNavigationTest {
    /**
     * Set by each test once the wizard shows; buttons and click look up their buttons in it.
     */
    WizardDlg dlg;

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    /** Back, Next and Finish enabled, as "BNF" with '-' for a disabled one, once the step shows. */
    String buttons(Container step) throws Exception {
        // Waiting for the step first keeps the reading from catching the previous step's button
        // states.
        Gui.waitFor(step::isShowing);
        return Gui.onEdt(() -> (NodeSupport.button(dlg, "< Back").isEnabled() ? "B" : "-")
                + (NodeSupport.button(dlg, "Next >").isEnabled() ? "N" : "-")
                + (NodeSupport.button(dlg, "Finish").isEnabled() ? "F" : "-"));
    }

    void click(String text) {
        // Returns before the click runs; callers wait for the next step to show before reading
        // from it.
        SwingUtilities.invokeLater(() -> NodeSupport.button(dlg, text).doClick());
    }

    @Test
    public void aJumpSkipsStepsAndBackRetracesTheStepsShown() throws Exception {
        SwingUtilities.invokeLater(() -> MessageWizard.launchWizard(null, "/Stores/East"));
        dlg = Gui.waitFor(() -> Gui.showing(WizardDlg.class, "Message Wizard"));
        MessageStep1 s1 = Gui.find(dlg, MessageStep1.class);
        Gui.onEdt(() -> { s1.fldName.setText("Ping"); return null; });
        // Step 1 with a name filled in enables only Next.
        assertEquals("-N-", buttons(s1));
        click("Next >");
        MessageStep2 s2 = Gui.find(dlg, MessageStep2.class);
        Gui.waitFor(s2::isShowing);
        Gui.onEdt(() -> { s2.cboTopic.setSelectedItem("CORPORATE_MESSAGE"); return null; });
        click("Next >");
        MessageStep3 s3 = Gui.find(dlg, MessageStep3.class);
        // Step 3 enables Next only after a key/value pair has been added.
        assertEquals("B--", buttons(s3));
        Gui.onEdt(() -> { s3.cboKey.setSelectedItem("MESSAGE"); s3.fldValue.setText("hi"); s3.btnAdd.doClick(); return null; });
        assertEquals("BN-", buttons(s3));
        click("Next >");
        MessageStep4 s4 = Gui.find(dlg, MessageStep4.class);
        // Step 4 enables Next only once a schedule option is picked.
        assertEquals("B--", buttons(s4));
        Gui.onEdt(() -> { s4.rdoNone.doClick(); return null; });
        assertEquals("BN-", buttons(s4));

        click("Next >"); // no schedule: step 4 jumps to step 8
        MessageStep8 s8 = Gui.find(dlg, MessageStep8.class);
        assertEquals("B-F", buttons(s8));
        // Step 7 was skipped, so it must not be showing.
        assertFalse(Gui.onEdt(() -> Gui.find(dlg, MessageStep7.class).isShowing()));
        // Back from step 8 returns to step 4, not step 7, retracing the steps that were actually
        // shown.
        click("< Back");
        assertEquals("BN-", buttons(s4));
        click("< Back");
        assertEquals("BN-", buttons(s3));
        click("< Back");
        Gui.waitFor(s2::isShowing);
        click("< Back");
        assertEquals("-N-", buttons(s1));
    }

    /** Opens the wizard on a stored message to change it. */
    void edit(MessageHolder mh) throws Exception {
        // Gives the message a group, a topic and a one-entry body before the wizard opens on it.
        mh.setGroup("/Stores/East");
        mh.setTopic("CLEAR_EXCEPTIONS");
        Properties body = new Properties();
        body.setProperty("CLEAR", "");
        mh.setProperties(body);
        SwingUtilities.invokeLater(() -> MessageWizard.launchWizard(null, mh));
        dlg = Gui.waitFor(() -> Gui.showing(WizardDlg.class, "Message Wizard"));
    }

    @Test
    public void editingKeepsTheTopicChosenWhenComingBackToItsStep() throws Exception {
        edit(new MessageHolder("Edited"));
        click("Next >");
        MessageStep2 s2 = Gui.find(dlg, MessageStep2.class);
        Gui.waitFor(s2::isShowing);
        Gui.onEdt(() -> { s2.cboTopic.setSelectedItem("CORPORATE_MESSAGE"); return null; });
        click("Next >");
        buttons(Gui.find(dlg, MessageStep3.class));
        click("< Back");
        Gui.waitFor(s2::isShowing);
        // The topic picked on this pass, not the stored CLEAR_EXCEPTIONS, must still be selected
        // after Back.
        assertEquals("CORPORATE_MESSAGE", Gui.onEdt(s2.cboTopic::getSelectedItem));
    }

    @Test
    public void editingKeepsTheScheduleOptionsChosenWhenComingBackToTheirSteps() throws Exception {
        MessageHolder mh = new MessageHolder("Daily");
        mh.setSchedule(new HourBasedRepeatingSchedule(new Date(), 24));
        edit(mh);
        MessageStep4 s4 = Gui.find(dlg, MessageStep4.class);
        MessageStep7 s7 = Gui.find(dlg, MessageStep7.class);
        MessageStep8 s8 = Gui.find(dlg, MessageStep8.class);
        // Three Next clicks go from step 1 to step 4; buttons then waits until step 4 shows.
        click("Next >");
        click("Next >");
        click("Next >");
        buttons(s4);
        Gui.onEdt(() -> { s4.rdoNone.doClick(); return null; });
        click("Next >");
        buttons(s8);
        click("< Back");
        buttons(s4);
        assertTrue(Gui.onEdt(s4.rdoNone::isSelected));
        Gui.onEdt(() -> { s4.rdoSchedule.doClick(); return null; });
        // With a schedule chosen, two Next clicks from step 4 reach step 7.
        click("Next >");
        click("Next >");
        buttons(s7);
        Gui.onEdt(() -> { s7.rdoWeekly.doClick(); return null; });
        click("Next >");
        buttons(s8);
        click("< Back");
        buttons(s7);
        // The weekly choice must still be selected after going Back from step 8.
        assertTrue(Gui.onEdt(s7.rdoWeekly::isSelected));
    }
}
