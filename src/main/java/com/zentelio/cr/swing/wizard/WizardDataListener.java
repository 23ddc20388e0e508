package com.zentelio.cr.swing.wizard;

import java.util.EventListener;

/**
 * Receives the data updates and jumps of wizard steps.
 */
public interface WizardDataListener extends EventListener {
    void wizardDataUpdate(WizardDataEvent event);
}
