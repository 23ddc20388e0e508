/*
 * Builds and shows the eight-step message wizard, either to edit an existing MessageHolder or to
 * create a new message in a named messaging group. Both public entry points go through one builder
 * that picks how the first step is made and shares the owner frame with the final, publishing
 * step.
 */
package com.zentelio.mc.messaging.wizard.message;

import com.zentelio.cr.node.MessageHolder;
import com.zentelio.cr.swing.wizard.WizardDlg;
import com.zentelio.mc.messaging.NetworkViewFrame;

import java.awt.Dimension;

public class MessageWizard {
    /**
     * Preferred size that MessageStep8 reports for its panel.
     */
    public static final Dimension PANEL_SIZE = new Dimension(520, 390);

    public static void launchWizard(NetworkViewFrame owner, MessageHolder mh) {
        _launchWizard(owner, mh, null);
    }

    public static void launchWizard(NetworkViewFrame owner, String messagingGroupFullName) {
        _launchWizard(owner, null, messagingGroupFullName);
    }

    private static void _launchWizard(NetworkViewFrame owner, MessageHolder mh, String messagingGroupFullName) {
        // A given holder seeds the first step for editing; with no holder, the group name seeds a
        // new message.
        MessageStep1 step1 = mh == null ? new MessageStep1(messagingGroupFullName) : new MessageStep1(mh);
        MessageStep2 step2 = new MessageStep2();
        MessageStep3 step3 = new MessageStep3();
        MessageStep4 step4 = new MessageStep4();
        MessageStep5 step5 = new MessageStep5();
        MessageStep6 step6 = new MessageStep6();
        MessageStep7 step7 = new MessageStep7();
        // Only the final step gets the owner, because it is the one that publishes through it.
        MessageStep8 step8 = new MessageStep8(owner);
        WizardDlg dlg = new WizardDlg(owner, "Message Wizard", true);
        // The dialog listens to every step's data before any step is added, and steps are added in
        // the order they are walked, 1 to 8.
        step1.addWizardDataListener(dlg);
        step2.addWizardDataListener(dlg);
        step3.addWizardDataListener(dlg);
        step4.addWizardDataListener(dlg);
        step5.addWizardDataListener(dlg);
        step6.addWizardDataListener(dlg);
        step7.addWizardDataListener(dlg);
        step8.addWizardDataListener(dlg);
        dlg.addStep(step1);
        dlg.addStep(step2);
        dlg.addStep(step3);
        dlg.addStep(step4);
        dlg.addStep(step5);
        dlg.addStep(step6);
        dlg.addStep(step7);
        dlg.addStep(step8);
        dlg.setVisible(true);
    }
}
