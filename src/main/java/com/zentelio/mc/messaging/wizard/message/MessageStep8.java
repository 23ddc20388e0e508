/*
 * A read-only summary page that closes the message wizard: start copies the name, group, topic,
 * key/value rows and schedule gathered in earlier steps into disabled fields and a table, and
 * finish turns the same WizardData into a MessageHolder and hands it to the owner frame's
 * publishMessage. The layout is built once in the constructor through jbInit, while start must run
 * before the table has a model. The owner frame is kept only so that finish can publish.
 */
package com.zentelio.mc.messaging.wizard.message;

import com.zentelio.cr.node.MessageHolder;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardStepPnl;
import com.zentelio.cr.util.Trace;
import com.zentelio.cr.util.schedule.JobSchedule;
import com.zentelio.mc.messaging.NetworkViewFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Only the final step publishes anything; start and finish both read the same WizardData keys, so
 * the page always shows exactly what finish will send.
 */
public class MessageStep8 extends WizardStepPnl implements IMessageConstants{
    private NetworkViewFrame owner;
    JTextField fldGroup = new JTextField();
    JTextField fldTopic = new JTextField();
    JTextField fldName = new JTextField();
    JTextField fldScheduled = new JTextField();
    JTextField fldNextSched = new JTextField();
    /**
     * Header for the table, filled once in the constructor and reused by every model that start
     * builds.
     */
    Vector columnNames = new Vector();
    /**
     * Stays null until start runs; it is replaced each time the step is shown, so edits from an
     * earlier visit are not kept.
     */
    DefaultTableModel model;
    JTable tblList = new JTable();

    public MessageStep8(NetworkViewFrame owner) {
        this.owner = owner;
        columnNames.add("Message Key");
        columnNames.add("Message Value");
        // If the layout throws, the error is only traced and the panel may be left partly built.
        try {
            jbInit();
        }
        catch(Exception ex) {
            Trace.ex(ex);
        }
    }

    /**
     * Each MESSAGE_PROPERTIES row is a Vector whose first two elements show under the key and
     * value columns, matching what finish reads back as index 0 and 1.
     */
    public void start(WizardData data) {
        fldName.setText(data.get(MESSAGE_NAME) + "");
        fldGroup.setText(data.get(MESSAGE_GROUP) + "");
        fldTopic.setText(data.get(MESSAGE_TOPIC) + "");
        Vector props = (Vector)data.get(MESSAGE_PROPERTIES);
        model = new DefaultTableModel(props, columnNames);
        tblList.setModel(model);
        Date firstDate = (Date)data.get(SCHEDULED_DATE);
        fldScheduled.setText(firstDate != null ? firstDate + "" : "");
        // The next run is found by handing the first date, in epoch milliseconds, to the schedule
        // and wrapping the long it returns in a Date.
        JobSchedule js = (JobSchedule)data.get(JOB_SCHEDULE_OBJECT);
        if(js != null)
            fldNextSched.setText(new Date(js.getNextScheduledTime(firstDate.getTime())) + "");
        else
            fldNextSched.setText("no schedule set");
    }

    /**
     * As the last page, this step offers Finish and never Next.
     */
    public boolean isNextAllowed() {
        return false;
    }

    public boolean isFinishAllowed() {
        return true;
    }

    public Dimension getPreferredSize() {
        return MessageWizard.PANEL_SIZE;
    }

    public int getStep() {
        return 8;
    }

    /**
     * Any exception in the build or publish is traced, shown in an error dialog and turned into
     * false; true is returned only after publishMessage returns normally.
     */
    public boolean finish(WizardData data)  {
        try {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // An existing holder is updated in place and keeps its own name, because the name is
            // only used when a new holder is created.
            MessageHolder mh = (MessageHolder)data.get(MESSAGE_HOLDER_TO_UPDATE);
            if(mh == null)
                mh = new MessageHolder((String)data.get(MESSAGE_NAME));
            mh.setGroup((String)data.get(MESSAGE_GROUP));
            mh.setTopic((String)data.get(MESSAGE_TOPIC));
            Vector vect = (Vector)data.get(MESSAGE_PROPERTIES);
            Properties props = new Properties();
            // Rows become Properties in order, so a repeated key keeps the value of its last row:
            // rows a=1 then a=2 leave a=2. A null key or value makes setProperty throw, which
            // falls to the catch.
            for(int i = 0; i < vect.size(); i++) {
                Vector row = (Vector)vect.get(i);
                props.setProperty((String)row.get(0), (String)row.get(1));
            }
            mh.setProperties(props);
            mh.setSchedule((JobSchedule)data.get(JOB_SCHEDULE_OBJECT));
            owner.publishMessage(mh);
            return true;
        }
        catch(Exception ex) {
            Trace.ex(ex);
            JOptionPane.showMessageDialog(this, "Exception: " + ex, "Message Wizard", JOptionPane.ERROR_MESSAGE  );
            return false;
        }
        finally {
            // Runs on success, on failure and on the early return alike, so the wait cursor is
            // never left showing.
            this.setCursor(Cursor.getDefaultCursor());
        }
    }


    /**
     * Builds a header, an instruction text and a titled panel whose grid rows run name (0), group
     * (1), topic (2), the key/value table (3) and the two schedule fields (4).
     */
    private void jbInit() {
        JLabel lblGroup = new JLabel();
        JLabel lblTopic = new JLabel();
        JLabel lblName = new JLabel();
        JLabel lblScheduled = new JLabel();
        JLabel lblNextSched = new JLabel();
        JPanel pnlSched = new JPanel();
        JScrollPane paneList = new JScrollPane(tblList);

        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        JTextArea lblInstruct = new JTextArea();
        JPanel pnlCenter = new JPanel(new GridLayout(0,1));
        JPanel pnlNorth = new JPanel(new BorderLayout());

        JPanel pnlWest = new JPanel();
        JPanel pnlEast = new JPanel();
        JLabel lblHeader = new JLabel();
        lblHeader.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
        lblHeader.setIcon(CMSImageIcons.getInstance().getAddReport());
        lblHeader.setText("Schedule Message");

        lblInstruct.setText("The Message Wizard now has enough information to schedule your message.  Press \"Finish\" to schedule this message.");

        // Replaces the GridLayout given at construction, so the GridBagConstraints below are the
        // ones that apply.
        pnlCenter.setLayout(new GridBagLayout());
        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        // A disabled, non-editable, transparent text area acts as a word-wrapping label; the
        // disabled colour is set to the header's so the text does not look greyed out.
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setBorder(null);
        lblInstruct.setEnabled(false);

        pnlCenter.setBorder(BorderFactory.createCompoundBorder(
        		new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),"Message"),
                BorderFactory.createEmptyBorder(0,20,5,20)));

        // Empty side panels indent the instruction text about 30 pixels from each edge.
        pnlWest.setPreferredSize(new Dimension(30,40));
        pnlEast.setPreferredSize(new Dimension(30,10));
        lblGroup.setText("Group:");
        lblTopic.setText("Topic:");
        lblName.setText("Name:");
        lblScheduled.setToolTipText("");
        lblScheduled.setText("Scheduled Date:");
        lblNextSched.setText("Next Scheduled Date:");
        pnlSched.setLayout(new GridBagLayout());
        // Each field is disabled so it cannot be edited, with black disabled text so its value
        // stays readable.
        fldName.setEnabled(false);
        fldName.setDisabledTextColor(Color.black);
        fldGroup.setEnabled(false);
        fldGroup.setDisabledTextColor(Color.black);
        fldTopic.setEnabled(false);
        fldTopic.setDisabledTextColor(Color.black);
        fldScheduled.setEnabled(false);
        fldScheduled.setDisabledTextColor(Color.black);
        fldNextSched.setEnabled(false);
        fldNextSched.setDisabledTextColor(Color.black);
        this.add(pnlCenter, BorderLayout.CENTER);
        pnlCenter.add(lblGroup, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                       ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                       new Insets(5, 0, 0, 5), 0, 0));
        pnlCenter.add(fldGroup, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                       ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                       new Insets(5, 0, 0, 0), 0, 3));
        pnlCenter.add(lblTopic, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                       ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                       new Insets(5, 0, 0, 5), 0, 0));
        pnlCenter.add(fldTopic, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                                       ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                       new Insets(5, 0, 0, 0), 0, 3));
        // The table spans both columns and is the only cell with weight, so it takes all spare
        // height and width.
        pnlCenter.add(paneList, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
                                                       GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                       new Insets(5, 0, 0, 0), 0, 0));
        pnlCenter.add(lblName,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                       GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                       new Insets(0, 0, 0, 5), 0, 0));
        pnlCenter.add(fldName,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                       GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 0, 0, 0), 0, 3));
        pnlCenter.add( pnlSched,   new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                                                       GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                       new Insets(0, 0, 0, 0), 0, 0));

        pnlSched.add(lblScheduled, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                     new Insets(5, 0, 0, 5), 0, 0));
        // Weight 1.0 on the value fields lets them, not the labels, absorb the extra width of the
        // schedule row.
        pnlSched.add(fldScheduled, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                     new Insets(5, 0, 0, 0), 0, 3));
        pnlSched.add(lblNextSched, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                     new Insets(5, 0, 0, 5), 0, 0));
        pnlSched.add(fldNextSched, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                     new Insets(5, 0, 0, 0), 0, 3));

        this.add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(pnlWest, BorderLayout.WEST);
        pnlNorth.add(pnlEast, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);
    }
}
