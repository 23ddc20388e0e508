/*
 * Shows a modal, resizable dialog that holds a given text for editing and lets the user write it
 * to a file of their choice. The constructor builds the widgets through jbInit, sizes the dialog,
 * centers it over the owning frame and only then loads the text into the text area. The Save
 * button runs saveFile, which asks for a target in a save chooser and, once a write succeeds, sets
 * the flag that isSaved reports to the caller. Close just disposes the dialog and writes nothing.
 */
package com.zentelio.mc.manifest;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FileEditDlg extends JDialog {

    JButton btnSave = new JButton();
    JTextArea txtFile = new JTextArea();
    private String fileName;
    private String text;
    /**
     * Starts false and becomes true after any save writes without an IOException; nothing resets
     * it, so a later failed save leaves it true.
     */
    private boolean isSaved;

    public FileEditDlg(Frame aFrame, String fileName, String text) {
        super(aFrame, "Edit File - " + fileName, true);
        this.fileName = fileName;
        this.text = text;
        try {
            jbInit();
            setSize(650, 550);
            setResizable(true);
            // center child frame over parent frame
            Dimension d = aFrame.getSize();
            Point p = aFrame.getLocation();
            // setSize has already run, so getSize gives 650x550 and the dialog's center lands on
            // the frame's center: for a 1000x800 frame at (100, 50), x = (1000-650)/2+100 = 275
            // and y = (800-550)/2+50 = 175.
            setLocation((d.width - getSize().width) / 2 + p.x, (d.height - getSize().height) / 2 + p.y);
            txtFile.setText(this.text);
        } catch (Exception ex) {
            Trace.ex(ex);
        }
    }

    public boolean isSaved() {
        return isSaved;
    }

    private void jbInit() throws Exception {
        JPanel pnlLine = new JPanel();
        JPanel pnlToolbar = new JPanel();
        JPanel pnlButtons = new JPanel();
        JScrollPane paneFile = new JScrollPane();
        JPanel pnlSouth = new JPanel();
        JButton btnClose = new JButton();
        CMSImageIcons ii = CMSImageIcons.getInstance();
        ButtonGroup filterGroup = new ButtonGroup();
        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        pnlLine.setPreferredSize(new Dimension(2, 2));
        pnlToolbar.setLayout(new BorderLayout());
        pnlButtons.setLayout(new GridBagLayout());
        btnClose.setMnemonic('C');

        // Save button
        btnSave.setIcon(ii.getSave());
        btnSave.setMnemonic('S');
        btnSave.setText("Save");
        btnSave.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Passes the name given at construction, not a name picked in an earlier save, so
                // every save's chooser starts from the original file.
                saveFile(fileName);
            }
        });

        this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
        pnlSouth.setLayout(new BorderLayout());
        pnlSouth.add(pnlToolbar, BorderLayout.SOUTH);
        btnClose.setText("Close");
        btnClose.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                FileEditDlg.this.dispose();
            }
        });
        this.getContentPane().add(paneFile, BorderLayout.CENTER);
        paneFile.getViewport().add(txtFile, null);
        pnlToolbar.add(pnlButtons, BorderLayout.CENTER);
        pnlButtons.add(btnSave, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        pnlButtons.add(btnClose, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));
        pnlToolbar.add(pnlLine, BorderLayout.NORTH);
        // Close is the root pane's default button, so the Enter binding closes the dialog rather
        // than saving.
        getRootPane().setDefaultButton(btnClose);
    }

    private void saveFile(String fileName) {
        // The chooser starts at the given path and preselects it as the file, so the constructor's
        // name is the default target.
        JFileChooser chooser = new JFileChooser(fileName);
        chooser.setSelectedFile(new File(fileName));
        int answer =
                chooser.showSaveDialog(CMSSwingUtilities.getWindowAncestor(FileEditDlg.this));
        if (answer == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // An existing target asks first: No reopens the chooser by a recursive call with the
            // original name, Cancel abandons the save, and any other answer falls through to
            // overwrite.
            if (file.exists()) {
                int ans = JOptionPane.showConfirmDialog(FileEditDlg.this,
                        "This file already exists.  Replace existing file?", "Save File",
                        JOptionPane.YES_NO_CANCEL_OPTION);
                if (ans == JOptionPane.NO_OPTION) {
                    saveFile(fileName);
                    return;
                } else if (ans == JOptionPane.CANCEL_OPTION) {
                    return;
                }
            }
            // try-with-resources closes the writer even if write fails; FileWriter uses the
            // platform default charset, and isSaved is set only after write and flush return.
            try (FileWriter fw = new FileWriter(file)) {
                fw.write(txtFile.getText());
                fw.flush();
                isSaved = true;
            } catch (IOException ioe) {
                JOptionPane.showMessageDialog(CMSSwingUtilities.getWindowAncestor(
                        FileEditDlg.this), "Error Occurred: " + ioe.getMessage(),
                        "Save File", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

}
