/*
 * Offers five fixed repeat intervals as radio buttons and turns the chosen one into a month-based
 * or hour-based JobSchedule that starts at the wizard's scheduled Date. start reads that Date from
 * the shared WizardData. When a message is being edited and no schedule is in the data yet, start
 * also loads the message's schedule, shows its class name, selects the matching button and
 * publishes the schedule. Each button click builds a new schedule in RadioButtonListener and
 * publishes it under JOB_SCHEDULE_OBJECT. A hidden sixth button stands for no choice, and
 * isNextAllowed is false while it is selected.
 */
package com.zentelio.mc.messaging.wizard.message;

import com.zentelio.cr.node.MessageHolder;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;
import com.zentelio.cr.util.Trace;
import com.zentelio.cr.util.schedule.HourBasedRepeatingSchedule;
import com.zentelio.cr.util.schedule.JobSchedule;
import com.zentelio.cr.util.schedule.MonthBasedRepeatingSchedule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class MessageStep7 extends WizardStepPnl implements IMessageConstants {

    /**
     * start must set this before any button is clicked; the listener uses it as the start date of
     * every schedule it builds.
     */
    Date initialDate;
    JTextField fldClass = new JTextField();
    JTextField fldTime  = new JTextField();
    JRadioButton rdoYearly   = new JRadioButton();
    JRadioButton rdoWeekly   = new JRadioButton();
    JRadioButton rdoMonthly  = new JRadioButton();
    JRadioButton rdoDaily    = new JRadioButton();
    JRadioButton rdoHourly   = new JRadioButton();
    /**
     * This button is never added to a panel, so it is invisible. It is in the group and selected
     * by jbInit, so the group has a selection that means no interval has been chosen.
     */
    JRadioButton rdoDefault  = new JRadioButton();

    ButtonGroup grp = new ButtonGroup();

    public MessageStep7() {

        // Errors from jbInit are only logged through Trace, with no dialog, so a failure leaves a
        // partly built panel.
        try {

            jbInit();

        } catch(Exception ex) {

            Trace.ex(ex);

        }

    }

    public void start(WizardData data) {

        // SCHEDULED_DATE must be present; a null value makes the toString call below throw.
        initialDate = (Date)data.get(SCHEDULED_DATE);

        // show the scheduled time
        fldTime.setText(initialDate.toString());

        // are we updating an existing message?
        if(data.get(MESSAGE_HOLDER_TO_UPDATE) != null && data.get(JOB_SCHEDULE_OBJECT) == null) {

            // pre-load the gui with the data in this message
            MessageHolder mh = (MessageHolder)data.get(MESSAGE_HOLDER_TO_UPDATE);
            JobSchedule js = mh.getSchedule();

            // If the message has no schedule, the panel keeps its current state and nothing is
            // published. setSelected fires no action event, so the listener does not run here;
            // that is why the branch publishes the schedule itself at its end.
            if(js != null) {

                // update the following gui
                fldClass.setText(js.getClass().getName());

                // select the proper button
                if(js instanceof MonthBasedRepeatingSchedule) {
                    // yearly?
                    if(((MonthBasedRepeatingSchedule)js).getMonthsToDelay() == 12) {
                        rdoYearly.setSelected(true);
                    } else {
                        rdoMonthly.setSelected(true);
                    }
                } else if(js instanceof HourBasedRepeatingSchedule) {

                    // A delay of 24 hours maps to Daily and 168 (7 x 24) to Weekly; any other
                    // count, such as 6, maps to Hourly. A schedule of any other JobSchedule type
                    // selects no button here, so the group keeps its current selection, at first
                    // the hidden default, even though the schedule is still published.
                    if(((HourBasedRepeatingSchedule)js).getHoursToDelay() == 24) {
                        // daily repeating?
                        rdoDaily.setSelected(true);
                    } else if(((HourBasedRepeatingSchedule)js).getHoursToDelay() == 168) {
                        // weekly repeating?
                        rdoWeekly.setSelected(true);
                    } else {
                        // an hourly repeating schedule
                        rdoHourly.setSelected(true);
                    }
                }

                // pass the existing schedule on to the wizard
                this.fireWizardDataUpdate(new WizardDataEvent(this, 0, JOB_SCHEDULE_OBJECT, mh.getSchedule()));

            }

        }

    }

    /**
     * ButtonGroup.getSelection returns the selected ButtonModel, so comparing it with the hidden
     * button's model is true once any visible button is selected.
     */
    public boolean isNextAllowed() {

        // only allowed if something is selected
        return grp.getSelection() != rdoDefault.getModel();

    }

    public Dimension getPreferredSize() {
        return MessageWizard.PANEL_SIZE;
    }

    public int getStep() {
        return 7;
    }

    private void jbInit() {

        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JTextArea lblInstruct = new JTextArea();
        JPanel pnlCenter       = new JPanel(new GridLayout(0,1));
        JPanel pnlNorth        = new JPanel(new BorderLayout());
        JPanel pnlWest         = new JPanel();
        JPanel pnlEast         = new JPanel();
        JLabel lblHeader       = new JLabel();
        JLabel lblTime         = new JLabel();
        JLabel lblClass        = new JLabel();
        JPanel pnlRepeat = new JPanel();

        lblHeader.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
        lblHeader.setIcon(CMSImageIcons.getInstance().getAddReport());
        lblHeader.setText("Choose Interval Option");
        lblInstruct.setText("Select an interval option for sending this message.  The message will continue to be " +
                        "sent at said intervals until it is removed from the list of published messages.");
        pnlCenter.setLayout(new GridBagLayout());
        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setBorder(null);
        lblInstruct.setEnabled(false);
        pnlCenter.setBorder(BorderFactory.createCompoundBorder(
                new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),"Interval"),
                BorderFactory.createEmptyBorder(0,20,5,20)));
        pnlWest.setPreferredSize(new Dimension(30, 40));
        pnlEast.setPreferredSize(new Dimension(30, 10));
        lblClass.setText("JobSchedule Classname:");
        lblTime.setText("Date/Time to Send Message:");

        // listener
        RadioButtonListener rbListener = new RadioButtonListener();

        // The single-letter action commands are what the listener switches on; the button texts
        // are only labels.
        rdoYearly.setActionCommand("Y");
        rdoYearly.setText("Yearly (12 Months)");
        rdoWeekly.setActionCommand("W");
        rdoWeekly.setText("Weekly (7x24 Hours)");
        rdoMonthly.setActionCommand("M");
        rdoMonthly.setText("Monthly");
        rdoDaily.setActionCommand("D");
        rdoDaily.setText("Daily (24 Hours)");
        rdoHourly.setActionCommand("H");
        rdoHourly.setText("Hourly");

        rdoYearly.addActionListener(rbListener);
        rdoWeekly.addActionListener(rbListener);
        rdoMonthly.addActionListener(rbListener);
        rdoDaily.addActionListener(rbListener);
        rdoHourly.addActionListener(rbListener);

        pnlRepeat.setLayout(new GridBagLayout());
        pnlRepeat.setBorder(BorderFactory.createEtchedBorder());
        fldClass.setEnabled(false);
        fldClass.setDisabledTextColor(Color.black);
        fldTime.setEnabled(false);
        fldTime.setDisabledTextColor(Color.black);

        this.add(pnlCenter, BorderLayout.CENTER);
        pnlCenter.add(lblClass,
                new GridBagConstraints(0, 3, 2, 1, 0, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlCenter.add(fldClass,
                new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
        pnlCenter.add(fldTime,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
        pnlCenter.add(lblTime,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlCenter.add(pnlRepeat,
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        this.add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(pnlWest, BorderLayout.WEST);
        pnlNorth.add(pnlEast, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);

        // Hourly and Monthly sit on row 0, Daily and Yearly on row 1 (Yearly spans two columns),
        // and Weekly alone on row 2.
        pnlRepeat.add(rdoHourly,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        pnlRepeat.add(rdoMonthly,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        pnlRepeat.add(rdoDaily,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        pnlRepeat.add(rdoWeekly,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        pnlRepeat.add(rdoYearly,
                new GridBagConstraints(1, 1, 2, 1, 0, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

        grp.add(rdoHourly);
        grp.add(rdoMonthly);
        grp.add(rdoYearly);
        grp.add(rdoDaily);
        grp.add(rdoWeekly);
        grp.add(rdoDefault);

        // Starting on the hidden button keeps Next blocked until the user clicks an interval or
        // start preloads one.
        rdoDefault.setSelected(true);

    }  // jbInit ()

    /**
     * This builds a fresh schedule from initialDate on every click, even a repeat click on the
     * same button, and publishes it. It is attached only to the five visible buttons.
     */
    private class RadioButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            JobSchedule js = null;
            String command = e.getActionCommand();

            // yearly ...
            if(command.equals("Y")) {
                // Yearly is a month-based schedule with a 12-month delay, which matches the test
                // in start.
                js = new MonthBasedRepeatingSchedule(initialDate, 12);
            } else if(command.equals("M")) {
                // Monthly uses the one-argument constructor, so its month count comes from that
                // constructor rather than from here.
                js = new MonthBasedRepeatingSchedule(initialDate);
            } else {
                // hour based ...
                int hours = 1;
                // H, and any unmatched command, keeps the 1-hour value. D gives 24 and W gives
                // 168, so a weekly schedule repeats every 7 x 24 = 168 hours.
                if(command.equals("D")) {
                    hours = 24;
                } else if(command.equals("W")) {
                    hours = 168;
                }
                js = new HourBasedRepeatingSchedule(initialDate, hours);
            }

            // update
            if(js != null) {
                // use this jobschedule
                fldClass.setText(js.getClass().getName());
                // The event code and key are the same ones start uses when preloading, so a
                // clicked schedule and a loaded schedule reach the wizard data the same way.
                fireWizardDataUpdate(new WizardDataEvent(MessageStep7.this, 0, JOB_SCHEDULE_OBJECT, js));

            }

        } // actionPerformed ()
    } // RadioButtonListener

} // MessageStep7
