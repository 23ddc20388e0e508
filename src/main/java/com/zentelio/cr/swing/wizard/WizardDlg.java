/*
 * Runs step panels stacked in a CardLayout one at a time, enabling Back, Next and Finish from the
 * current step's answers and its place in the list. Steps call wizardDataUpdate: step 0 events
 * change the shared WizardData, and other numbers jump to the step with that number. Every change
 * of step goes through showStep, which sets current, flips the card, calls start(data) and
 * refreshes the buttons; Next and jumps push the step they leave onto history, and Back pops it.
 */
package com.zentelio.cr.swing.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A dialog that walks through WizardStepPnls, one at a time, in the order added,
 * with Back, Next, Finish and Cancel buttons. Steps put their values in the
 * dialog's WizardData through WizardDataEvents, and may jump to another step.
 */
public class WizardDlg extends JDialog implements WizardDataListener {
    private final WizardData data = new WizardData();
    private final List<WizardStepPnl> steps = new ArrayList<>();
    /** The steps shown before the current one, most recent first; Back returns to them. */
    private final Deque<WizardStepPnl> history = new LinkedList<>();
    private WizardStepPnl current;

    private final CardLayout cards = new CardLayout();
    private final JPanel pnlSteps = new JPanel(cards);
    JButton btnBack = new JButton("< Back");
    JButton btnNext = new JButton("Next >");
    JButton btnFinish = new JButton("Finish");
    JButton btnCancel = new JButton("Cancel");

    public WizardDlg(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        jbInit();
    }

    /** Adds the next step of the wizard. */
    public void addStep(WizardStepPnl step) {
        steps.add(step);
        // The card name is the step's position, e.g. "2" for the third step; showStep rebuilds it
        // from indexOf.
        pnlSteps.add(step, String.valueOf(steps.size() - 1));
    }

    /** Shows the first step, with the dialog sized to the steps and centred on its owner. */
    public void setVisible(boolean visible) {
        // Only the first showing picks step 0, since current stays set afterwards; pack then sizes
        // the dialog to the CardLayout's preferred size, the largest of all steps.
        if (visible && current == null && !steps.isEmpty()) {
            showStep(steps.get(0));
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    /** Puts (or, for a null value, removes) a value, or jumps to the step asked for. */
    public void wizardDataUpdate(WizardDataEvent event) {
        // A number that no step returns from getStep is ignored, leaving the wizard where it is.
        if (event.getStep() != 0) {
            for (WizardStepPnl step : steps) {
                if (step.getStep() == event.getStep()) {
                    if (current != null) {
                        // A jump is recorded like Next, so Back from the target returns to the
                        // step it left.
                        history.push(current);
                    }
                    showStep(step);
                    return;
                }
            }
            return;
        }
        if (event.getValue() == null) {
            data.remove(event.getKey());
        } else {
            data.put(event.getKey(), event.getValue());
        }
        // Refreshed because the step's allowed flags may depend on the data just stored.
        updateButtons();
    }

    private void showStep(WizardStepPnl step) {
        current = step;
        cards.show(pnlSteps, String.valueOf(steps.indexOf(step)));
        step.start(data);
        updateButtons();
    }

    private void updateButtons() {
        // Data events can arrive before the first step is shown; the buttons then keep the
        // disabled state set in jbInit.
        if (current == null) {
            return;
        }
        btnBack.setEnabled(current.isPreviousAllowed() && !history.isEmpty());
        // Next stays off on the last step in the list, whatever the step allows, as there is no
        // next index to show.
        btnNext.setEnabled(current.isNextAllowed() && steps.indexOf(current) < steps.size() - 1);
        btnFinish.setEnabled(current.isFinishAllowed());
    }

    void btnNext_actionPerformed() {
        // current is copied first because stop may fire a jump that replaces it; the step pushed
        // and the one shown after it then follow the step Next was pressed on.
        WizardStepPnl step = current;
        if (step.stop(data)) {
            history.push(step);
            showStep(steps.get(steps.indexOf(step) + 1));
        }
    }

    void btnBack_actionPerformed() {
        if (!history.isEmpty()) {
            showStep(history.pop());
        }
    }

    void btnFinish_actionPerformed() {
        // A false from finish keeps the dialog open on the same step.
        if (current.finish(data)) {
            dispose();
        }
    }

    private void jbInit() {
        JPanel pnlSouth = new JPanel(new BorderLayout());
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        btnBack.setMnemonic('B');
        btnBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBack_actionPerformed();
            }
        });
        btnNext.setMnemonic('N');
        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnNext_actionPerformed();
            }
        });
        btnFinish.setMnemonic('F');
        btnFinish.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnFinish_actionPerformed();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        btnBack.setEnabled(false);
        btnNext.setEnabled(false);
        btnFinish.setEnabled(false);
        pnlButtons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pnlButtons.add(btnBack);
        pnlButtons.add(btnNext);
        pnlButtons.add(btnFinish);
        pnlButtons.add(btnCancel);
        pnlSouth.add(new JSeparator(), BorderLayout.NORTH);
        pnlSouth.add(pnlButtons, BorderLayout.CENTER);
        getContentPane().add(pnlSteps, BorderLayout.CENTER);
        getContentPane().add(pnlSouth, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
