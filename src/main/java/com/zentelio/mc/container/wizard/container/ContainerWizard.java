/*
 * Runs a seven-step container wizard and, when its last step finishes, turns the collected wizard
 * data into a ContainerTuning that it sends to the node through the given INodeMonitor. Each step
 * reports its data changes to the dialog it is added to. The last step's finish reads numbers,
 * command-line values and three string lists from the shared WizardData. Its result goes back to
 * launchWizard through a one-slot array, which is read after the dialog's setVisible call returns.
 */
package com.zentelio.mc.container.wizard.container;

import com.zentelio.cr.node.ContainerTuning;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDlg;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.MainFrame;

import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

public class ContainerWizard {
    public static final Dimension PANEL_SIZE = new Dimension(520, 390);

    /**
     * Runs the container wizard; on Finish the new container's tuning is sent to the node.
     * @return the new container's name, or null if the wizard was cancelled.
     */
    public static String launchWizard(MainFrame owner, final INodeMonitor nm) {
        // A one-element array, because the anonymous step below can only capture effectively final
        // locals; its slot stays null unless finish reaches the success path.
        final String[] created = new String[1];
        ContainerStep1 step1 = new ContainerStep1();
        ContainerStep2 step2 = new ContainerStep2();
        ContainerStep3 step3 = new ContainerStep3();
        ContainerStep4 step4 = new ContainerStep4();
        ContainerStep5 step5 = new ContainerStep5();
        // Only the sixth step is given the node monitor; the others take no arguments.
        ContainerStep6 step6 = new ContainerStep6(nm);
        ContainerStep7 step7 = new ContainerStep7() {
            // Finish is allowed on the last step whatever its data holds, so bad values are caught
            // only inside finish.
            public boolean isFinishAllowed() {
                return true;
            }

            public boolean finish(WizardData data) {
                try {
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    stop(data);
                    String name = (String) data.get(CONTAINER_FILE);
                    ContainerTuning tuning = new ContainerTuning(name);
                    // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                    // entry such as "ten"; the catch below then shows the exception and returns
                    // false.
                    tuning.setDefaultInstanceCount(Integer.parseInt((String) data.get(DEFAULT_INSTANCE_COUNT)));
                    tuning.setHoursOfHistory(Integer.parseInt((String) data.get(HOURS_OF_HISTORY)));
                    tuning.setComponentInstancePause(Integer.parseInt((String) data.get(INSTANCE_PAUSE)));
                    tuning.setMinutesPauseVitals(Integer.parseInt((String) data.get(VITALS_PAUSE)));
                    // Each argument is the key constant followed directly by its value, so the key
                    // serves as the argument's prefix.
                    tuning.addCommandLineArg(CONTAINER_FILE + name);
                    tuning.addCommandLineArg(STATS_CLASS + data.get(STATS_CLASS));
                    tuning.addCommandLineArg(DEFAULT_GROUP + data.get(DEFAULT_GROUP));
                    tuning.addCommandLineArg(DEVICE_ID + data.get(DEVICE_ID));
                    // Each list entry is cast to String; a missing model or a non-String element
                    // throws and ends in the catch block.
                    DefaultListModel bootstraps = (DefaultListModel) data.get(BOOTSTRAPS);
                    for (int i = 0; i < bootstraps.size(); i++) {
                        tuning.addBootStrap((String) bootstraps.getElementAt(i));
                    }
                    DefaultListModel daemons = (DefaultListModel) data.get(DAEMONS);
                    for (int i = 0; i < daemons.size(); i++) {
                        tuning.addDaemon((String) daemons.getElementAt(i));
                    }
                    DefaultListModel messengers = (DefaultListModel) data.get(MESSENGERS);
                    for (int i = 0; i < messengers.size(); i++) {
                        tuning.addMessenger((String) messengers.getElementAt(i));
                    }
                    // If the node refuses, the error is shown and created[0] stays null, so
                    // launchWizard returns null just as for a cancel.
                    if (!nm.updateContainerTuning(tuning)) {
                        JOptionPane.showMessageDialog(this, "The container " + name + " could not be created.",
                                                      "Container Wizard", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    // Set only after the node has accepted the tuning.
                    created[0] = name;
                    return true;
                }
                catch (Exception ex) {
                    Trace.ex(ex);
                    JOptionPane.showMessageDialog(this, "Exception: " + ex, "Container Wizard", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                finally {
                    // Runs on every exit, including both returns and the catch, so the wait cursor
                    // is always reset.
                    this.setCursor(Cursor.getDefaultCursor());
                }
            }
        };
        WizardDlg dlg = new WizardDlg(owner, "Container Wizard", true);
        step1.addWizardDataListener(dlg);
        step2.addWizardDataListener(dlg);
        step3.addWizardDataListener(dlg);
        step4.addWizardDataListener(dlg);
        step5.addWizardDataListener(dlg);
        step6.addWizardDataListener(dlg);
        step7.addWizardDataListener(dlg);
        // Steps are added in display order, and finish belongs to the seventh, last-added step.
        dlg.addStep(step1);
        dlg.addStep(step2);
        dlg.addStep(step3);
        dlg.addStep(step4);
        dlg.addStep(step5);
        dlg.addStep(step6);
        dlg.addStep(step7);
        dlg.setVisible(true);
        // Null unless the last step's finish succeeded before this read.
        return created[0];
    }
}
