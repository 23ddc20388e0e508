/*
 * Wizard step where the user chooses how the message is scheduled: no schedule, a repeating
 * schedule, or a custom JobSchedule class. Each visible radio button, when clicked, publishes its
 * option constant under STEP4_SCHEDULING_OPTION. A hidden fourth button in the same group holds
 * the selection until the user picks, which keeps Next disabled. start sets a STEP4_IN_PROGRESS
 * marker and, when editing, preselects the option that matches the existing schedule. stop removes
 * the marker; when no schedule was chosen, it fires event code 8 and returns false.
 */
package com.zentelio.mc.messaging.wizard.message;

import com.zentelio.cr.node.MessageHolder;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;
import com.zentelio.cr.util.Trace;
import com.zentelio.cr.util.schedule.HourBasedRepeatingSchedule;
import com.zentelio.cr.util.schedule.MonthBasedRepeatingSchedule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class MessageStep4 extends WizardStepPnl implements IMessageConstants {

    JRadioButton  rdoNone = new JRadioButton();
    JRadioButton  rdoSpecify = new JRadioButton();
    JRadioButton  rdoSchedule = new JRadioButton();
    // never shown; selected so that no visible option is chosen initially
    JRadioButton  rdoDefault = new JRadioButton();
    ButtonGroup grp = new ButtonGroup();

    public MessageStep4() {
        try {
            jbInit();
        } catch(Exception ex) {
            Trace.ex(ex);
        }
    }

    private void jbInit() {

        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JTextArea lblInstruct = new JTextArea();
        JPanel pnlCenter = new JPanel(new GridLayout(0,1));
        JPanel pnlNorth =  new JPanel(new BorderLayout());
        JPanel pnlWest = new JPanel();
        JPanel pnlEast = new JPanel();
        JLabel lblHeader = new JLabel("Choose Desired Action:");

        lblHeader.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
        lblHeader.setIcon(CMSImageIcons.getInstance().getAddReport());

         // Action listeners run on user clicks but not on setSelected calls, which is why start
         // fires the same events itself when it preselects a button.
         this.rdoNone.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  fireWizardDataUpdate(new WizardDataEvent(MessageStep4.this, 0,
                      STEP4_SCHEDULING_OPTION, NO_SCHEDULE_SPECIFIED));
              }
          });
         this.rdoSpecify.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  fireWizardDataUpdate(new WizardDataEvent(MessageStep4.this, 0,
                      STEP4_SCHEDULING_OPTION, SPECIFY_JOBSCHEDULE_CLASSNAME));
              }
          });
         this.rdoSchedule.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  fireWizardDataUpdate(new WizardDataEvent(MessageStep4.this, 0,
                      STEP4_SCHEDULING_OPTION, SCHEDULE_REPETITIVELY));
              }
          });

        rdoNone.setText("Do not set a schedule for this message");
        rdoSchedule.setText("Schedule this message to be sent at regular intervals");
        rdoSpecify.setText("Specify a JobSchedule class for this message");

        lblInstruct.setText("This message can either be sent (published) one time only, scheduled as as repeated task, " +
          "or scheduled with a specific JobSchedule Java object.  Select which method you wish you use.");

        grp.add(rdoNone);
        grp.add(rdoSpecify);
        grp.add(rdoSchedule);
        // The hidden button joins the group so that selecting it deselects the three visible ones.
        grp.add(rdoDefault);
        rdoDefault.setSelected(true);

        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setBorder(null);
        lblInstruct.setEnabled(false);
        pnlCenter.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),
            "Select Option"), BorderFactory.createEmptyBorder(20,20,20,20)));

        pnlWest.setPreferredSize(new Dimension(30, 60));
        pnlEast.setPreferredSize(new Dimension(30, 60));

        this.add(pnlCenter, BorderLayout.CENTER);
        // The display order differs from the order the buttons were added to the group; group
        // order has no effect on selection.
        pnlCenter.add(rdoNone, null);
        pnlCenter.add(rdoSchedule, null);
        pnlCenter.add(rdoSpecify, null);

        this.add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(pnlWest, BorderLayout.WEST);
        pnlNorth.add(pnlEast, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);
    }

    public int getStep() {
        return 4;
    }

    public boolean isNextAllowed() {
        // Compares button models because ButtonGroup reports its selection as a ButtonModel, not
        // as the button itself.
        return (grp.getSelection() != rdoDefault.getModel());
    }

    public Dimension getPreferredSize() {
        return MessageWizard.PANEL_SIZE;
    }

    public void start(WizardData data) {
        // Only the key's presence is checked, in stop; the stored value is never read.
        data.put(STEP4_IN_PROGRESS, "");
        rdoNone.requestFocus();

        // Preselection happens only if no option has been recorded yet, so a choice the user
        // already made survives leaving the step and coming back.
        if (data.get(MESSAGE_HOLDER_TO_UPDATE) != null && data.get(STEP4_SCHEDULING_OPTION) == null) {

            MessageHolder mh = (MessageHolder)data.get(MESSAGE_HOLDER_TO_UPDATE);
            // Mapping: a null schedule gives none, an hour- or month-based repeating schedule
            // gives the repeat option, and any other schedule type gives the custom class option.
            if (mh.getSchedule() == null) {
                rdoNone.setSelected(true);
                rdoNone.requestFocus();
                this.fireWizardDataUpdate(new WizardDataEvent(MessageStep4.this, 0,
                    STEP4_SCHEDULING_OPTION, NO_SCHEDULE_SPECIFIED));

            } else if (mh.getSchedule() instanceof HourBasedRepeatingSchedule ||
                mh.getSchedule() instanceof MonthBasedRepeatingSchedule) {
                rdoSchedule.setSelected(true);
                rdoSchedule.requestFocus();
                this.fireWizardDataUpdate(new WizardDataEvent(MessageStep4.this, 0,
                    STEP4_SCHEDULING_OPTION, SCHEDULE_REPETITIVELY));

            } else {
                rdoSpecify.setSelected(true);
                rdoSpecify.requestFocus();
                this.fireWizardDataUpdate(new WizardDataEvent(MessageStep4.this, 0,
                    STEP4_SCHEDULING_OPTION, SPECIFY_JOBSCHEDULE_CLASSNAME));
            }
        }
    }

    public boolean stop(WizardData data) {
        // The marker check runs once per start; a second stop without a new start returns true
        // without looking at the option.
        if (data.containsKey(STEP4_IN_PROGRESS)) {
            data.remove(STEP4_IN_PROGRESS);
            // without a schedule the wizard finishes here
            if (data.get(STEP4_SCHEDULING_OPTION).equals(NO_SCHEDULE_SPECIFIED)) {
                // Same event code MessageStep5 fires for the no-schedule case; returning false
                // instead of true marks this path as different from a normal advance.
                this.fireWizardDataUpdate(new WizardDataEvent(MessageStep4.this, 8));
                return false;
            }
        }
        return true;
    }
}
