/*
 * Wizard step that picks the first send date and time from a calendar chooser and a time spin
 * field. stop merges the two into one Date stored under SCHEDULED_DATE, then routes on the step-4
 * scheduling option: no schedule fires event code 8, a repeating schedule fires event code 7, and
 * both return false. Any other option returns true. start does nothing and Next is always allowed.
 */
package com.zentelio.mc.messaging.wizard.message;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;
import com.zentelio.cr.util.Trace;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCTimeValidator;
import com.klg.jclass.util.calendar.JCCalendar;
import com.klg.jclass.util.calendar.JCDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class MessageStep5 extends WizardStepPnl implements IMessageConstants {

    private Date scheduleDate;
    JCDateChooser jCDateChooser1 = new JCDateChooser();
    JCSpinField jCSpinField1 = new JCSpinField();

    public MessageStep5() {
        try {
            jbInit();
        } catch(Exception ex) {
            Trace.ex(ex);
        }
    }

    public void start(WizardData data) {}

    public boolean stop(WizardData data) {
        // combine the chosen date with the time from the spin field
        Calendar time = (Calendar)jCSpinField1.getValue();
        // Only the time-of-day fields are copied from the spin field's Calendar, so the day, month
        // and year come from the chooser alone.
        Calendar date = (Calendar)jCDateChooser1.getValue();
        // AM_PM is set before HOUR_OF_DAY, so Calendar resolves the hour from HOUR_OF_DAY, which
        // was set last. For example, a time of 14:30:15.000 gives the chosen day at 14:30:15.000,
        // whatever AM_PM held before.
        date.set(Calendar.AM_PM, time.get(Calendar.AM_PM));
        date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        date.set(Calendar.SECOND, time.get(Calendar.SECOND));
        date.set(Calendar.MILLISECOND, time.get(Calendar.MILLISECOND));
        // The date is stored before the routing checks, so it is saved on every return path below.
        data.put(SCHEDULED_DATE, date.getTime());

        String step4 = (String)data.get(STEP4_SCHEDULING_OPTION);
        if (step4.equals(NO_SCHEDULE_SPECIFIED)) {
            this.fireWizardDataUpdate(new WizardDataEvent(this, 8));
            return false;
        }

        // The repeating option gets its own event code, 7, unlike the no-schedule code 8 above;
        // only the custom-class option reaches the plain true return.
        if (step4.equals(SCHEDULE_REPETITIVELY)) {
            this.fireWizardDataUpdate(new WizardDataEvent(this, 7));
            return false;
        }

        return true;
    }

    public boolean isNextAllowed() {
        return true;
    }

    public Dimension getPreferredSize() {
        return MessageWizard.PANEL_SIZE;
    }

    public int getStep() {
        return 5;
    }

    private void jbInit() {

        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JTextArea lblInstruct = new JTextArea();
        JPanel pnlCenter = new JPanel(new GridLayout(0,1));
        JPanel pnlNorth =  new JPanel(new BorderLayout());
        JPanel jPanel3 = new JPanel();
        JPanel jPanel4 = new JPanel();
        JLabel lblHeader = new JLabel();

        lblHeader.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
        lblHeader.setIcon(CMSImageIcons.getInstance().getAddReport());
        lblHeader.setText("Specify Message Send Date/Time");

        lblInstruct.setText("Select the date and time that this message will initially be sent.");

        pnlCenter.setLayout(new BorderLayout());

        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setBorder(null);
        lblInstruct.setEnabled(false);
        pnlCenter.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),
            "Specify Date/Time"), BorderFactory.createEmptyBorder(0,40,5,40)));
        jPanel3.setPreferredSize(new Dimension(30, 40));
        jPanel4.setPreferredSize(new Dimension(30, 10));

        // highlight weekends and today
        JCCalendar special_dates = new JCCalendar();
        special_dates.addSpecialDate(new JCCalendar.DayOfWeek(0));
        special_dates.addSpecialDate(new JCCalendar.DayOfWeek(6));
        special_dates.addSpecialDate(new JCCalendar.DateMonthYear(Calendar.getInstance()));
        jCDateChooser1.setSpecialDates(special_dates);
        jCDateChooser1.setChooserType(3);
        // The spin field edits a time through this validator with masked input; stop reads the
        // field's value as a Calendar.
        JCTimeValidator validator = new JCTimeValidator();
        validator.setMaskInput(true);
        jCSpinField1.setValidator(validator);
        jCSpinField1.setEditable(true);
        jCSpinField1.getIncrementArrow().setEnabled(true);
        jCSpinField1.getDecrementArrow().setEnabled(true);
        ((JTextField)jCSpinField1.getEditor().getEditorComponent()).setHorizontalAlignment(JTextField.CENTER);

        this.add(pnlCenter, BorderLayout.CENTER);
        // The date chooser in the centre takes the spare space, and the time field sits below it.
        pnlCenter.add(jCSpinField1, BorderLayout.SOUTH);
        pnlCenter.add(jCDateChooser1, BorderLayout.CENTER);

        this.add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(jPanel3, BorderLayout.WEST);
        pnlNorth.add(jPanel4, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);
    }

}
