/*
 * Lets the user name a JobSchedule subclass and builds an instance of it for the message wizard.
 * start reads the scheduled Date from the shared WizardData and shows it. The browse button opens
 * ClassDlg, loads the chosen class by reflection and tries its public constructors until one can
 * be fed from that Date, plus a number the user types if the constructor needs one. A successful
 * build fills the read-only class field and publishes the object under JOB_SCHEDULE_OBJECT.
 * isNextAllowed opens only after that, and start must run first so that initialDate is set.
 */
package com.zentelio.mc.messaging.wizard.message;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;
import com.zentelio.cr.util.Trace;
import com.zentelio.cr.util.schedule.JobSchedule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class MessageStep6 extends WizardStepPnl implements IMessageConstants {

   /**
    * Set in start and passed as the first argument to every Date-taking constructor the button
    * handler tries.
    */
   Date initialDate;
   /**
    * Disabled, so the user cannot type into it. The button handler writes it only after it has
    * built a schedule, which makes its text the gate for isNextAllowed.
    */
   JTextField fldClass     = new JTextField();
   JButton    btnClass     = new JButton();
   JTextField fldTime      = new JTextField();

   /**
    * A failure in jbInit is logged and shown in an error dialog instead of being thrown, so the
    * panel still exists but may be only partly built.
    */
   public MessageStep6() {
      try {
         jbInit();

      } catch (Exception ex) {
         Trace.ex(ex);
         JOptionPane.showMessageDialog(this, "Exception: " + ex, "Message Wizard", JOptionPane.ERROR_MESSAGE);
      }
   }

   public void start(WizardData data) {

      // SCHEDULED_DATE must already be in the data; if it is missing, initialDate is null and the
      // toString call below throws.
      initialDate = (Date) data.get(SCHEDULED_DATE);

      // show the scheduled time
      fldTime.setText(initialDate.toString());
   }

   public boolean stop(WizardData data) {

      // This only notifies listeners with event code 8 and no key or value. The schedule itself
      // was already sent by the button handler.
      this.fireWizardDataUpdate(new WizardDataEvent(this, 8));
      return false;
   }

   public boolean isNextAllowed() {
      // This is true only once the button handler has built a schedule, because that is the only
      // place fldClass gets text.
      return fldClass.getText().length() > 0;
   }

   public Dimension getPreferredSize() {
      return MessageWizard.PANEL_SIZE;
   }

   public int getStep() {
      return 6;
   }

   private void jbInit() {
      this.setLayout(new BorderLayout());
      this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

      JTextArea lblInstruct = new JTextArea();
      JPanel pnlCenter       = new JPanel(new GridLayout(0, 1));
      JPanel pnlNorth        = new JPanel(new BorderLayout());
      JPanel pnlWest         = new JPanel();
      JPanel pnlEast         = new JPanel();
      JLabel lblHeader       = new JLabel();
      JLabel lblTime         = new JLabel();
      JLabel lblClass        = new JLabel();

      lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
      lblHeader.setIcon(CMSImageIcons.getInstance().getAddReport());
      lblHeader.setText("Specify JobSchedule Classname");
      lblInstruct.setText("Build a Jobschedule Java object by specifying the class name.  You may be required to enter " + "some parameters, such as interval delay.");
      pnlCenter.setLayout(new GridBagLayout());
      lblInstruct.setLineWrap(true);
      lblInstruct.setWrapStyleWord(true);
      lblInstruct.setDisabledTextColor(lblHeader.getForeground());
      lblInstruct.setEditable(false);
      lblInstruct.setOpaque(false);
      lblInstruct.setBorder(null);
      // Being disabled, non-editable and transparent makes the text area read as a wrapping label.
      // Its disabled colour matches the header so it does not look greyed out.
      lblInstruct.setEnabled(false);
      pnlCenter.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Job Schedule"), BorderFactory.createEmptyBorder(0, 20, 5, 20)));
      pnlWest.setPreferredSize(new Dimension(30, 40));
      pnlEast.setPreferredSize(new Dimension(30, 10));
      lblClass.setText("Specify JobSchedule Classname");
      btnClass.setText("...");

      btnClass.addActionListener(new java.awt.event.ActionListener() {

         public void actionPerformed(ActionEvent e) {

            // get the name of the class from the ClassDlg
            ClassDlg dlg = new ClassDlg((Dialog) CMSSwingUtilities.getWindowAncestor(MessageStep6.this));

            dlg.setVisible(true);

            String classname = dlg.getSelection();
            
            // process the classname from the dialog
            if(classname != null) {

               try {

                  // turn the classname into a class and test
                  Class selected = Class.forName(classname);

                  if(JobSchedule.class.isAssignableFrom(selected)) {

                     JobSchedule jobSchedule = null;

					 // test each constructor
                     Constructor cons[] = selected.getConstructors();
                     // The loop stops at the first constructor that yields an object and skips
                     // constructors of any other shape. getConstructors returns constructors in no
                     // fixed order, so when several fit, which one is used, and whether the number
                     // prompt appears, can vary.
                     for(int i = 0; i < cons.length && jobSchedule == null; i++) {

                        // is it a no-arg constructor?
                        Class params[] = cons[i].getParameterTypes();
                        if(params.length == 0) {

                           // The empty array is taken as the varargs argument array, so the
                           // constructor is called with no arguments.
                           jobSchedule = (JobSchedule) cons[i].newInstance(new Class[0]);

                        } else if(params.length == 1) {

                           // a single date input parameter?
                           if(params[0].equals(Date.class)) {
                              jobSchedule = (JobSchedule) cons[i].newInstance(initialDate);
                           }

                        } else if(params.length == 2) {

                           // a date/interval (int or long) constructor?
                           if(params[0].equals(Date.class) &&(params[1].equals(int.class) || params[1].equals(long.class))) {

                              // parse an interval value from the user
                              String ans = JOptionPane.showInputDialog(MessageStep6.this, "Enter the number amount to create this JobSchedule with.");

                              // If the user cancels the prompt, jobSchedule stays null and the
                              // loop moves on to the next constructor.
                              if(ans != null) {

                                 // Non-numeric text throws NumberFormatException, which the catch
                                 // below reports. For example, typing 60 gives 60L, passed as int
                                 // 60 or long 60 depending on the parameter. intValue keeps only
                                 // the low 32 bits, so numbers outside the int range change value.
                                 Long num = new Long(ans);

                                 if(params[1].equals(int.class)) {

									// int based ...
                                    jobSchedule = (JobSchedule) cons[i].newInstance(initialDate, new Integer(num.intValue()));

                                 } else {

									// long based ...
                                    jobSchedule = (JobSchedule) cons[i].newInstance(initialDate, num);

                                 } // is it int or long?

                              } // answer given?

                           } // equals matches?

                        } // num params

                     } // for each constructor

                     // If no constructor fitted, the class field and any schedule sent earlier are
                     // left as they were.
                     if(jobSchedule != null) {

                        // use this jobschedule
                        fldClass.setText(classname);
                        // The field is set first, so a listener that checks isNextAllowed while
                        // handling this event sees true.
                        fireWizardDataUpdate(new WizardDataEvent(MessageStep6.this, 0, JOB_SCHEDULE_OBJECT, jobSchedule));

                     } else {

						// could not build a job schedule              
                        JOptionPane.showMessageDialog(MessageStep6.this, "This wizard cannot create that JobSchedule object.");
                     
                    } // use obj?

                  } else {

                     JOptionPane.showMessageDialog(MessageStep6.this, "The class must extend JobSchedule.");

                  } // class is a JobSchedule?

               } catch(Exception ex) {

                  // This catches class-loading failures, constructor exceptions and bad numbers.
                  // Each is logged and shown, and nothing is published.
                  Trace.ex(ex);
                  JOptionPane.showMessageDialog(MessageStep6.this, "Exception: " + ex, "Message Wizard", JOptionPane.ERROR_MESSAGE);

               } // catch

            } // classname was provided from dialog?

         }
      });

      lblTime.setText("Date/Time to Send Message:");
      fldClass.setEnabled(false);
      fldClass.setDisabledTextColor(Color.black);
      fldTime.setEnabled(false);
      fldTime.setDisabledTextColor(Color.black);
      this.add(pnlCenter, BorderLayout.CENTER);
      // Rows 0 and 1 hold the time label and field. Rows 3 and 4 hold the class label, then the
      // class field with the browse button in column 2. Row 2 stays empty.
      pnlCenter.add(lblClass, new GridBagConstraints(0, 3, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
      pnlCenter.add(fldClass, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
      pnlCenter.add(btnClass, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), -16, -5));
      pnlCenter.add(fldTime, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
      pnlCenter.add(lblTime,                           new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.add(pnlNorth, BorderLayout.NORTH);
      pnlNorth.add(lblHeader, BorderLayout.NORTH);
      pnlNorth.add(pnlWest, BorderLayout.WEST);
      pnlNorth.add(pnlEast, BorderLayout.EAST);
      pnlNorth.add(lblInstruct, BorderLayout.CENTER);
   }

}
