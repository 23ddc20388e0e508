package com.zentelio.cr.swing.wizard;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * One page of a WizardDlg. Steps are numbered from 1 by getStep().
 */
public abstract class WizardStepPnl extends JPanel {
    // made here, before any subclass constructor runs: steps fire events while being built
    private final List<WizardDataListener> listeners = new ArrayList<>();

    /** Called each time the step is shown. */
    public void start(WizardData data) {
    }

    /**
     * Called when Next is pressed on this step; false keeps the wizard on it
     * (unless the step jumped elsewhere meanwhile).
     */
    public boolean stop(WizardData data) {
        return true;
    }

    public abstract boolean isNextAllowed();

    public boolean isPreviousAllowed() {
        return true;
    }

    public boolean isFinishAllowed() {
        return false;
    }

    /** Called when Finish is pressed on this step; true closes the wizard. */
    public boolean finish(WizardData data) {
        return true;
    }

    public abstract int getStep();

    public void addWizardDataListener(WizardDataListener l) {
        listeners.add(l);
    }

    protected void fireWizardDataUpdate(WizardDataEvent event) {
        for (WizardDataListener l : new ArrayList<>(listeners)) {
            l.wizardDataUpdate(event);
        }
    }
}
