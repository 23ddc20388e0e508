/*
 * Walks the Container Wizard, opened from Container > New..., through its seven steps. After each
 * change it checks which of Back, Next and Finish are enabled. It also checks that a wrong class
 * is refused on step 3 and that going back keeps entered values. Finish must write a container
 * tuning to the node, which then gets its own tab. The dlg field holds the open wizard so that
 * button and buttons can search it for buttons by text. Clicks go through later because the
 * wizard's messages are modal.
 */
package com.zentelio.mc.container.wizard.container;

import static com.zentelio.mc.container.NodeSupport.answer;
import static com.zentelio.mc.container.NodeSupport.item;
import static com.zentelio.mc.container.NodeSupport.later;
import static com.zentelio.mc.container.NodeSupport.node;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;

import com.zentelio.cr.node.ContainerTuning;
import com.zentelio.cr.swing.wizard.WizardDlg;
import com.zentelio.mc.Gui;
import com.zentelio.mc.container.NodeSupport;

public class ContainerWizardTest {
    /**
     * Assigned from open at the start of the test; button searches inside it, so it must be set
     * before any lookup.
     */
    WizardDlg dlg;

    @AfterClass
    public static void removeContainers() throws Exception {
        NodeSupport.remove("Wiz1");
    }

    @After
    public void tearDown() throws Exception {
        NodeSupport.close();
    }

    AbstractButton button(String text) {
        return NodeSupport.button(dlg, text);
    }

    /** Back, Next and Finish enabled, as "BNF" with '-' for a disabled one, once the step shows. */
    String buttons(Container step) throws Exception {
        // The dialog's buttons are shared by all steps, so their states describe this step only
        // once it is showing.
        Gui.waitFor(step::isShowing);
        // For example, "B-F" means Back and Finish are enabled and Next is disabled.
        return Gui.onEdt(() -> (button("< Back").isEnabled() ? "B" : "-") + (button("Next >").isEnabled() ? "N" : "-")
                + (button("Finish").isEnabled() ? "F" : "-"));
    }

    void click(String text) {
        later(() -> button(text).doClick());
    }

    WizardDlg open() throws Exception {
        NodeSupport.open();
        later(() -> item("Container", "New...").doClick());
        return Gui.waitFor(() -> Gui.showing(WizardDlg.class, "Container Wizard"));
    }

    @Test
    public void sevenStepsWithTheirRulesThenFinishCreatesTheContainer() throws Exception {
        dlg = open();
        ContainerStep1 s1 = Gui.find(dlg, ContainerStep1.class);
        // Step 1 enables Next only while a name is entered; clearing the name disables it again.
        assertEquals("---", buttons(s1));
        Gui.onEdt(() -> { s1.fldName.setText("Wiz1"); return null; });
        assertEquals("-N-", buttons(s1));
        Gui.onEdt(() -> { s1.fldName.setText(""); return null; });
        assertEquals("---", buttons(s1));
        Gui.onEdt(() -> { s1.fldName.setText("Wiz1"); return null; });
        click("Next >");

        ContainerStep2 s2 = Gui.find(dlg, ContainerStep2.class);
        assertEquals("BN-", buttons(s2));
        Gui.onEdt(() -> { s2.fldDefaultInstance.setText("2"); return null; });
        click("Next >");

        ContainerStep3 s3 = Gui.find(dlg, ContainerStep3.class);
        // Next stays disabled until a class is entered; java.lang.String is refused with a message
        // and the wizard stays on step 3.
        assertEquals("B--", buttons(s3));
        Gui.onEdt(() -> { s3.fldClass.setText("java.lang.String"); return null; });
        click("Next >");
        assertEquals("The class must extend IProcessStats.", answer("Message", JOptionPane.OK_OPTION));
        assertEquals("BN-", buttons(s3));
        Gui.onEdt(() -> { s3.fldClass.setText("com.zentelio.cr.node.IProcessStats"); return null; });
        click("Next >");

        ContainerStep4 s4 = Gui.find(dlg, ContainerStep4.class);
        assertEquals("BN-", buttons(s4));
        click("< Back");
        // Step 3's own name field shows the name typed on step 1.
        assertEquals("Wiz1", Gui.onEdt(() -> s3.fldName.getText()));
        assertEquals("BN-", buttons(s3));
        click("Next >");
        Gui.waitFor(s4::isShowing);
        // Adds b.Boot as the tuning's only bootstrap.
        Gui.onEdt(() -> { s4.fldClass.setText("b.Boot"); button("Add Bootstrap").doClick(); return null; });
        click("Next >");
        Gui.waitFor(Gui.find(dlg, ContainerStep5.class)::isShowing);
        click("Next >");

        ContainerStep6 s6 = Gui.find(dlg, ContainerStep6.class);
        // Step 6 takes its ID from the name and keeps Next disabled until a group is set.
        assertEquals("B--", buttons(s6));
        assertEquals("Wiz1", Gui.onEdt(() -> s6.fldID.getText()));
        Gui.onEdt(() -> { s6.fldGroup.setText("/Stores/Wiz"); return null; });
        click("Next >");
        ContainerStep7 s7 = Gui.find(dlg, ContainerStep7.class);
        // On the last step, Finish is enabled and Next is not.
        assertEquals("B-F", buttons(s7));
        click("< Back");
        assertEquals("BN-", buttons(s6));
        click("Next >");
        assertEquals("B-F", buttons(s7));
        click("Finish");
        Gui.waitFor(() -> !dlg.isShowing());

        ContainerTuning tuning = node().getContainerTuning("Wiz1");
        assertEquals(2, tuning.getInstanceCount(new Date()));
        // Checks the args in order: the container name, the stats class from step 3, the group
        // from step 6 and the device ID.
        assertArrayEquals(new String[]{"CONTAINER_FILE=Wiz1", "STATS_CLASS=com.zentelio.cr.node.IProcessStats",
                "DEFAULT_GROUP=/Stores/Wiz", "DEVICE_ID=Wiz1"}, tuning.getCommandLineArgs());
        assertArrayEquals(new String[]{"b.Boot"}, tuning.getBootStraps());
        // The tuning holds four messengers even though the test entered none.
        assertEquals(4, tuning.getMessengers().length);
        // The tab appears once the refresh sees the new container; its index is above 0 because
        // All Containers comes first.
        Gui.waitFor(() -> NodeSupport.window.getTabbedPane().indexOfTab("Wiz1") > 0);
    }
}
