/*
 * Edits a ContainerTuning through a modal dialog. The constructor builds the layout in jbInit,
 * then populateScreen copies the container's counts, pauses and four string lists into text fields
 * and four list models. All four lists share one JList and one argument field. The radio buttons
 * swap which model the list shows, and currentListModel tracks that model, so add, replace and
 * remove always act on the visible list. Nothing reaches the container until OK parses the four
 * numeric fields, writes them, and replaces each container list with its model's contents. Callers
 * read isOK after the dialog closes to learn whether OK succeeded.
 */
package com.zentelio.mc.container;

import com.zentelio.cr.node.ContainerTuning;
import com.zentelio.cr.swing.TextFilter;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ContainerTuningDlg extends JDialog {

    /**
     * Set to true only by OK, and only after all four numeric fields parse; Cancel leaves it
     * false.
     */
    private boolean isOK = false;
    /**
     * The container being edited; it is read once in populateScreen and written only from
     * btnOK_actionPerformed.
     */
    private ContainerTuning theContainer;
    JButton btnCancel = new JButton();
    JButton btnOK = new JButton();
    JButton btnSave = new JButton();
    JButton btnRemove = new JButton();
    JButton btnClass = new JButton();
    JTextField edtName = new JTextField();
    JTextField edtArg = new JTextField();
    JTextField edtInstance = new JTextField();
    JTextField edtHours = new JTextField();
    JTextField edtPause = new JTextField();
    JTextField edtInstancePause = new JTextField();
    JPanel pnlArguments = new JPanel();
    /**
     * There is one model per list the dialog edits. Each is filled once from the container and
     * copied back in full on OK, so edits made while another radio button was selected are kept.
     */
    DefaultListModel modelArguments = new DefaultListModel();
    DefaultListModel modelMessengers = new DefaultListModel();
    DefaultListModel modelDaemons = new DefaultListModel();
    DefaultListModel modelBootstraps = new DefaultListModel();
    /**
     * The list starts on the arguments model, which matches rdoArguments being selected in jbInit.
     */
    JList lstArgs = new JList(modelArguments);
    /**
     * The model that edits apply to; it must always be the model the list currently shows, and
     * jbInit and the radio listener keep the two in step.
     */
    DefaultListModel currentListModel = null;
    JButton btnClear = new JButton();
    JRadioButton rdoArguments = new JRadioButton();
    JRadioButton rdoMessengers = new JRadioButton();
    JRadioButton rdoDaemons = new JRadioButton();
    JRadioButton rdoBootstraps = new JRadioButton();

    /**
     * Builds and fills the dialog, sized 650x425 and centred over frame. With frame at (100, 50)
     * and size 1000x800, x = (1000 - 650) / 2 + 100 = 275 and y = (800 - 425) / 2 + 50 = 237. Any
     * exception here goes to Trace.ex and the constructor still returns normally.
     */
    public ContainerTuningDlg(Frame frame, String title, ContainerTuning container) {
        super(frame, title, true);
        try {
            theContainer = container;
            jbInit();
            pack();
            // setSize after pack overrides the packed size, so the centring arithmetic below uses
            // the fixed 650x425.
            this.setSize(650, 425);
            Dimension d = frame.getSize();
            Point p = frame.getLocation();
            this.setLocation((d.width - this.getSize().width) / 2 + p.x, (d.height - this.getSize().height) / 2 + p.y);
            populateScreen(theContainer);
        }
        catch (Exception ex) {
            Trace.ex(ex);
        }
    }

    /**
     * Builds the component tree: container name at the top; radio buttons, the shared list editor
     * and the four numeric fields in the centre; OK and Cancel at the bottom. Listeners route
     * button clicks, Enter in the argument field and list selection to the handler methods below.
     */
    private void jbInit() throws Exception {
        JPanel pnlNorth = new JPanel();
        JPanel pnlToolbar = new JPanel();
        JPanel pnlConfiguration = new JPanel();
        JPanel pnlSouth = new JPanel();
        JPanel pnlLine = new JPanel();
        JPanel pnlCenter = new JPanel();
        JPanel pnlButtons = new JPanel();
        JPanel pnlRadioButtons = new JPanel();
        JScrollPane paneArg = new JScrollPane();
        JLabel lblName = new JLabel();
        JLabel lblArg = new JLabel();
        JLabel lblDefaultInstance = new JLabel();
        JLabel lblHours = new JLabel();
        JLabel lblVitalsPause = new JLabel();
        JLabel lblInstancePause = new JLabel();
        ButtonGroup buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(rdoArguments);
        buttonGroup1.add(rdoMessengers);
        buttonGroup1.add(rdoDaemons);
        buttonGroup1.add(rdoBootstraps);
        // Arguments is the starting choice, so currentListModel is taken from the list's initial
        // model to match it.
        rdoArguments.setSelected(true);
        currentListModel = (DefaultListModel)lstArgs.getModel();
        RadioButtonActionListener radioListener = new RadioButtonActionListener();
        rdoArguments.addActionListener(radioListener);
        rdoMessengers.addActionListener(radioListener);
        rdoDaemons.addActionListener(radioListener);
        rdoBootstraps.addActionListener(radioListener);
        pnlNorth.setBorder(BorderFactory.createEtchedBorder());
        pnlNorth.setPreferredSize(new Dimension(14, 35));
        pnlNorth.setLayout(new GridBagLayout());
        lblName.setText("Container Name:");
        edtName.setEditable(false);
        pnlToolbar.setPreferredSize(new Dimension(14, 35));
        pnlToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT));
        btnCancel.setMnemonic('C');
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }

        });
        btnOK.setMnemonic('O');
        btnOK.setText("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }

        });
        lblArg.setText("Argument:");
        edtArg.setPreferredSize(new Dimension(220, 25));
        edtArg.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                edtArg_actionPerformed(e);
            }

        });
        // This title is replaced with the chosen radio button's text whenever the list selection
        // changes.
        pnlArguments.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(134, 134, 134)), "JVM Arguments"));
        pnlArguments.setLayout(new GridBagLayout());
        btnSave.setPreferredSize(new Dimension(81, 27));
        btnSave.setMnemonic('S');
        btnSave.setText("Save");
        btnSave.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnSave_actionPerformed(e);
            }

        });
        btnRemove.setPreferredSize(new Dimension(80, 27));
        btnRemove.setMnemonic('R');
        btnRemove.setText("Remove");
        btnRemove.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnRemove_actionPerformed(e);
            }

        });
        pnlConfiguration.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(134, 134, 134)), "Container Configuration"));
        pnlConfiguration.setLayout(new GridBagLayout());
        lblDefaultInstance.setMaximumSize(new Dimension(106, 17));
        lblDefaultInstance.setMinimumSize(new Dimension(106, 17));
        lblDefaultInstance.setPreferredSize(new Dimension(152, 17));
        lblDefaultInstance.setText("Default Instance Count:");
        edtInstance.setPreferredSize(new Dimension(75, 25));
        lblHours.setPreferredSize(new Dimension(152, 17));
        lblHours.setText("Hours of History:");
        edtHours.setPreferredSize(new Dimension(75, 25));
        lblVitalsPause.setPreferredSize(new Dimension(152, 17));
        lblVitalsPause.setText("Vitals Pause In Minutes:");
        edtPause.setPreferredSize(new Dimension(75, 25));
        lblInstancePause.setText("Instance Pause In Minutes:");
        edtInstancePause.setPreferredSize(new Dimension(75, 25));
        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        pnlLine.setPreferredSize(new Dimension(2, 2));
        pnlSouth.setLayout(new BorderLayout());
        pnlCenter.setLayout(new BorderLayout());
        btnClass.setText("...");
        btnClass.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnClass_actionPerformed(e);
            }

        });
        btnClear.setMnemonic('L');
        btnClear.setText("Clear");
        btnClear.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnClear_actionPerformed(e);
            }

        });
        rdoArguments.setText("JVM Arguments");
        rdoMessengers.setText("Messengers");
        rdoDaemons.setText("Daemons");
        rdoBootstraps.setText("Bootstraps");
        pnlSouth.add(pnlLine, BorderLayout.NORTH);
        this.getContentPane().add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlNorth.add(edtName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        pnlToolbar.add(btnOK, null);
        pnlToolbar.add(btnCancel, null);
        pnlArguments.add(paneArg, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
        paneArg.getViewport().add(lstArgs, null);
        pnlArguments.add(lblArg, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlArguments.add(edtArg, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 5));
        // The configuration grid is two rows of label and field pairs: instance count and instance
        // pause on row 0, hours of history and vitals pause on row 1.
        pnlConfiguration.add(edtInstance, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlConfiguration.add(lblDefaultInstance, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlConfiguration.add(lblInstancePause, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlConfiguration.add(edtInstancePause, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
        pnlConfiguration.add(edtHours, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        pnlConfiguration.add(lblVitalsPause, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        pnlConfiguration.add(edtPause, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
        pnlConfiguration.add(lblHours, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        pnlCenter.add(pnlRadioButtons, BorderLayout.NORTH);
        this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
        pnlSouth.add(pnlToolbar, BorderLayout.CENTER);
        this.getContentPane().add(pnlCenter, java.awt.BorderLayout.CENTER);
        pnlCenter.add(pnlArguments, java.awt.BorderLayout.CENTER);
        pnlCenter.add(pnlConfiguration, java.awt.BorderLayout.SOUTH);
        pnlArguments.add(pnlButtons, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlButtons.add(btnSave, null);
        pnlButtons.add(btnRemove, null);
        pnlButtons.add(btnClear, null);
        pnlArguments.add(btnClass, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
        pnlRadioButtons.add(rdoArguments, null);
        pnlRadioButtons.add(rdoMessengers, null);
        pnlRadioButtons.add(rdoDaemons, null);
        pnlRadioButtons.add(rdoBootstraps, null);
        // The numeric fields get TextFilter documents built from the ten digits. An empty field
        // still fails Integer.parseInt in OK and triggers its message.
        edtPause.setDocument(new TextFilter("0123456789"));
        edtHours.setDocument(new com.zentelio.cr.swing.TextFilter("0123456789"));
        edtInstance.setDocument(new com.zentelio.cr.swing.TextFilter("0123456789"));
        edtInstancePause.setDocument(new com.zentelio.cr.swing.TextFilter("0123456789"));
        lstArgs.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                lstArgs_valueChanged(e);
            }

        });
        // The argument field's TextFilter is built from letters, digits and the characters _ = . ,
        // together with the value 256.
        edtArg.setDocument(new com.zentelio.cr.swing.TextFilter("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_=.,", 256));
    }

    /**
     * Copies container values into the form. The instance field shows getInstanceCount for the
     * current time, while OK saves that field through setDefaultInstanceCount. Each list model is
     * appended to rather than cleared, so a second call would duplicate entries.
     */
    private void populateScreen(ContainerTuning theContainer) {
        edtName.setText(theContainer.getContainerName());
        edtInstance.setText(Integer.toString(theContainer.getInstanceCount(new Date())));
        edtPause.setText(Integer.toString(theContainer.getMinutesPauseVitals()));
        edtHours.setText(Integer.toString(theContainer.getHoursOfHistory()));
        edtInstancePause.setText(Integer.toString(theContainer.getComponentInstancePause()));
        String args[] = theContainer.getCommandLineArgs();
        for (int i = 0; i < args.length; i++)
            modelArguments.addElement(args[i]);
        args = theContainer.getMessengers();
        for (int i = 0; i < args.length; i++)
            modelMessengers.addElement(args[i]);
        args = theContainer.getDaemons();
        for (int i = 0; i < args.length; i++)
            modelDaemons.addElement(args[i]);
        args = theContainer.getBootStraps();
        for (int i = 0; i < args.length; i++)
            modelBootstraps.addElement(args[i]);
    }

    /**
     * For a modal dialog, super.setVisible(true) blocks until the dialog closes. The focus request
     * is therefore queued with invokeLater first, and it runs on the event thread once the dialog
     * is showing.
     */
    public void setVisible(boolean visible) {
        if (visible)
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    edtArg.requestFocus();
                }

            });
        super.setVisible(visible);
    }

    /**
     * Closes without touching the container; isOK stays false.
     */
    void btnCancel_actionPerformed(ActionEvent e) {
        dispose();
        isOK = false;
    }

    /**
     * The numbers are parsed and set first. A NumberFormatException, from an empty field or a
     * value beyond int range, shows a message and returns with the dialog still open and the lists
     * not yet written. On success each container list is cleared and refilled from its model in
     * order, so removals and reordering made in the dialog carry over.
     */
    void btnOK_actionPerformed(ActionEvent e) {
        try {
            theContainer.setDefaultInstanceCount(Integer.parseInt(edtInstance.getText()));
            theContainer.setHoursOfHistory(Integer.parseInt(edtHours.getText()));
            theContainer.setMinutesPauseVitals(Integer.parseInt(edtPause.getText()));
            theContainer.setComponentInstancePause(Integer.parseInt(edtInstancePause.getText()));
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Please enter a number in each of the container configuration fields.");
            return;
        }
        dispose();
        isOK = true;
        theContainer.removeAllCommandLineArgs();
        for (int x = 0; x < modelArguments.size(); x++)
            theContainer.addCommandLineArg((String)modelArguments.getElementAt(x));
        theContainer.removeAllMessengers();
        for (int x = 0; x < modelMessengers.size(); x++)
            theContainer.addMessenger((String)modelMessengers.getElementAt(x));
        theContainer.removeAllDaemons();
        for (int x = 0; x < modelDaemons.size(); x++)
            theContainer.addDaemon((String)modelDaemons.getElementAt(x));
        theContainer.removeAllBootStraps();
        for (int x = 0; x < modelBootstraps.size(); x++)
            theContainer.addBootStrap((String)modelBootstraps.getElementAt(x));
    }

    /**
     * True only after OK has parsed all four numbers; read it once the modal dialog has closed.
     */
    public boolean isOK() {
        return isOK;
    }

    /**
     * Commits the argument field into the visible list, triggered by Enter or Save. Empty text is
     * ignored. With no row selected, the text is appended and the field cleared. With a row
     * selected, that entry is replaced in place and reselected: with [a, b, c], row 1 selected and
     * text x, the list becomes [a, x, c], row 1 stays selected and x is copied back into the field
     * by the selection handler.
     */
    void edtArg_actionPerformed(ActionEvent e) {
        if (edtArg.getText().length() == 0)
            return;
        int row = lstArgs.getSelectedIndex();
        if (row < 0) {
            currentListModel.addElement(edtArg.getText());
            lstArgs.clearSelection();
            edtArg.setText("");
        } else {
            currentListModel.removeElementAt(row);
            currentListModel.insertElementAt(edtArg.getText(), row);
            lstArgs.setSelectedIndex(row);
        }
    }

    /**
     * Save has the same effect as pressing Enter in the argument field; the event is not used.
     */
    void btnSave_actionPerformed(ActionEvent e) {
        edtArg_actionPerformed(null);
    }

    /**
     * Does nothing when no row is selected. Otherwise it deletes the selected entry and empties
     * the field, so the next commit appends instead of replacing.
     */
    void btnRemove_actionPerformed(ActionEvent e) {
        int row = lstArgs.getSelectedIndex();
        if (row < 0)
            return;
        currentListModel.removeElementAt(row);
        lstArgs.clearSelection();
        edtArg.setText("");
    }

    /**
     * Copies the selected entry into the field for editing. Events with no selection, such as
     * those from clearSelection, return early and leave the field as it is.
     */
    void lstArgs_valueChanged(ListSelectionEvent e) {
        int row = lstArgs.getSelectedIndex();
        if (row < 0)
            return;
        edtArg.setText((String)lstArgs.getSelectedValue());
        edtArg.requestFocus();
    }

    /**
     * Opens a ClassDlg owned by this dialog's frame. When getSelection returns non-null, the
     * selection is appended to the field's current text rather than replacing it.
     */
    void btnClass_actionPerformed(ActionEvent e) {
        ClassDlg dlg = new ClassDlg((Frame)this.getOwner());
        dlg.setVisible(true);
        String selection = dlg.getSelection();
        if (selection != null)
            edtArg.setText(edtArg.getText() + selection);
    }

    /**
     * Drops the selection so the next commit appends, and empties the field. The radio listener
     * also calls this when switching lists.
     */
    void btnClear_actionPerformed(ActionEvent e) {
        lstArgs.clearSelection();
        edtArg.setText("");
        edtArg.requestFocus();
    }

    /**
     * Handles all four radio buttons: shows the matching model, retitles the panel with the
     * clicked button's text, then repoints currentListModel. It clears the field last, so a
     * selection or text left over from the previous list is not committed into the new one.
     */
    private class RadioButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            if (rdoArguments.isSelected())
                lstArgs.setModel(modelArguments);
            else if (rdoMessengers.isSelected())
                lstArgs.setModel(modelMessengers);
            else if (rdoDaemons.isSelected())
                lstArgs.setModel(modelDaemons);
            else if (rdoBootstraps.isSelected())
                lstArgs.setModel(modelBootstraps);
            pnlArguments.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(134, 134, 134)), ((JRadioButton)e.getSource()).getText()));
            // Without this, edits would go to the previously shown model while the list displays
            // another.
            currentListModel = (DefaultListModel)lstArgs.getModel();
            pnlArguments.repaint();
            btnClear_actionPerformed(e);
        }

    }

}
