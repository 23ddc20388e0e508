/*
 * A modal dialog for picking an image file or classpath resource as a node icon, with a live
 * preview. The path can be typed (Enter previews it) or chosen with a file chooser, and both
 * routes pass through getIconURL and applyIcon, which update the preview label. The caller shows
 * the dialog and is blocked until OK or Cancel hides it. It then reads isOK, getIconURL and
 * isIconAppliedToAllNodes, which share the text field, radio button and flag set by the listeners.
 */
package com.zentelio.mc.messaging;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class IconDlg extends JDialog {
    public IconDlg(Frame parent) {
        // The title is fixed, and the true argument makes the dialog modal, so setVisible(true)
        // blocks the caller until a button hides it.
        super(parent, "Choose Icon for Node", true);
        try {
            jbInit();
            Dimension sizeParent = parent.getSize();
            Point posParent = parent.getLocation();
            // Centres the dialog on the parent using the 500x325 size set in jbInit. For a
            // 1000x800 parent at (100,50), x = 250+100 = 350 and y = 237+50 = 287, because integer
            // division drops the half pixel.
            this.setLocation((sizeParent.width - this.getSize().width) / 2 + posParent.x, (sizeParent.height - this.getSize().height) / 2 + posParent.y);

        } catch (Exception e) {
            // Any exception while building or positioning is only traced, so the constructor still
            // returns a dialog, possibly unplaced.
            Trace.ex(e);
        }
    }

    public URL getIconURL() {
        // paths beginning with "jar/" are resolved as classpath resources
        if (fldPath.getText().startsWith("jar/")) {
            // Dropping three characters keeps the slash, so "jar/images/a.png" becomes
            // "/images/a.png". The leading slash makes getResource search from the classpath root
            // rather than this class's package. A missing resource yields null.
            String url = fldPath.getText().substring(3);
            return getClass().getResource(url);
        } else {
            try {
                 // File.toURL resolves relative paths against the working directory, so empty text
                 // gives a URL for that directory itself.
                 return new File(fldPath.getText()).toURL();
              } catch ( MalformedURLException mue ) {  Trace.ex(mue); return null; }
        }
    }

    public boolean isIconAppliedToAllNodes() {
        // Either radio button being selected means the other is not, because both share one
        // ButtonGroup. rdoAll starts selected.
        return rdoAll.isSelected();
    }

    /**
     * Only the OK listener sets this flag, and Cancel or closing the window leaves it unchanged.
     */
    public boolean isOK() { return isOKPressed; }

    /**
     * Loads the image synchronously. ImageIcon reports a non-positive size when loading fails, so
     * that size check is the only test of a usable image. On success the dialog is re-packed to
     * fit the preview. On a null URL or a failed load the label falls back to the placeholder
     * text, and false is returned so callers keep focus where it is.
     */
    private boolean applyIcon(URL url) {
        if ( url != null ) {
           ImageIcon ic = new ImageIcon(url);
           if ( ic.getIconHeight() > 0 && ic.getIconWidth() > 0 ) {
              lblIcon.setIcon(ic);
              lblIcon.setText("");
              this.pack();
              return true;
           }
        }
        // no usable icon
        lblIcon.setIcon(null);
        lblIcon.setText("[no icon]");
        return false;
    }

    private boolean isOKPressed;
    /**
     * These three components are package-visible fields because the anonymous listeners and the
     * public accessors read them after construction.
     */
    JTextField fldPath = new JTextField();
    JRadioButton rdoAll = new JRadioButton();
    JLabel lblIcon = new JLabel();

    private void jbInit() {
        JPanel pnlSouth = new JPanel();
        JPanel pnlLine = new JPanel();
        JPanel pnlToolbar = new JPanel();
        JButton btnCancel = new JButton();
        JButton btnOK = new JButton();
        JRadioButton rdoOnly = new JRadioButton();
        ButtonGroup grp = new ButtonGroup();
        JLabel lblPath = new JLabel();
        JButton btnFile = new JButton();
        JLabel lblDisplay = new JLabel();
        // The constructor text is replaced by the setText call below, so only the later wording is
        // shown.
        JTextArea lblInstruct = new JTextArea("Select whether to add an applet to the model, delete an applet from the model, or move (delete, then add) an applet to a new location.");
        JPanel pnlMain = new JPanel(new BorderLayout());
        JPanel pnlCenter = new JPanel(new GridLayout(0, 1));
        JPanel pnlNorth = new JPanel(new BorderLayout());
        JPanel jPanel3 = new JPanel();
        JPanel jPanel4 = new JPanel();
        JLabel lblHeader = new JLabel("Choose Desired Action:");
        lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        lblHeader.setIcon(CMSImageIcons.getInstance().getAppletWizard());
        lblHeader.setText("Choose an Icon to Apply:");
        rdoAll.setText("Apply to All Nodes at This Level");
        rdoOnly.setText("Apply Only to Nodes With This Name");
        lblInstruct.setText("Select an icon image to apply to this node.  Then choose whether to apply to nodes with this name or all nodes at this level.  If the icon is in a jar file in the classpath, then begin the path with \"jar/\".");
        // The GridLayout passed to the constructor is replaced here. Rows 0 to 5 stack the display
        // label, the preview, the path label, the path field with its browse button, and the two
        // radio buttons.
        pnlCenter.setLayout(new GridBagLayout());
        lblPath.setText("Icon Path:");
        btnFile.setToolTipText("Find location of image to display");
        btnFile.setText("...");
        btnFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chooser opens in the working directory. The absolute path it returns never
                // starts with "jar/", so chosen files always take the File branch of getIconURL.
                JFileChooser fcIcon = new JFileChooser(System.getProperty("user.dir"));
                int ans = fcIcon.showDialog(IconDlg.this, "OK");
                if ( ans == JFileChooser.APPROVE_OPTION ) {
                   fldPath.setText(fcIcon.getSelectedFile().getAbsolutePath());
                   if ( applyIcon(getIconURL()) )
                      btnOK.requestFocus();
                }
            }
        });
        lblIcon.setText("[no icon]");
        lblDisplay.setText("Icon to Display:");
        fldPath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Pressing Enter in the path field previews the typed path, and on success moves
                // focus to OK.
                if ( applyIcon(getIconURL()) )
                   btnOK.requestFocus();
            }
        });
        pnlMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        // The 2x2 etched panel draws as a thin separator line between the content and the button
        // row.
        pnlLine.setPreferredSize(new Dimension(2, 2));
        btnCancel.setMnemonic('C');
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel clears the preview but leaves the path text, so getIconURL still returns
                // whatever was typed. Callers must check isOK first.
                lblIcon.setIcon(null);
                lblIcon.setText("[no icon]");
                IconDlg.this.setVisible(false);
            }
        });
        btnOK.setMnemonic('O');
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                isOKPressed = true;
                IconDlg.this.setVisible(false);
            }
        });
        pnlSouth.setLayout(new BorderLayout());
        pnlToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT));
        grp.add(rdoAll);
        grp.add(rdoOnly);
        rdoAll.setSelected(true);
        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        // A disabled, non-editable, transparent text area gives word-wrapped text that looks like
        // a label. Copying the header's colour stops it from appearing greyed out.
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setBorder(null);
        lblInstruct.setEnabled(false);
        pnlCenter.setBorder( BorderFactory.createCompoundBorder(
           new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1),"Select Icon"),
               BorderFactory.createEmptyBorder(20, 20, 20, 20) ) );
        // These empty panels only pad the instruction text on its left and right.
        jPanel3.setPreferredSize(new Dimension(30, 55));
        jPanel4.setPreferredSize(new Dimension(30, 10));

        pnlCenter.add(rdoAll, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        pnlCenter.add(rdoOnly, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlCenter.add(lblPath, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // A horizontal weight of 1.0 lets the path field absorb extra width, and ipady adds 3
        // pixels to its height.
        pnlCenter.add(fldPath, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
        pnlCenter.add(btnFile, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0)
                , -14, -4));
        pnlCenter.add(lblIcon, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlCenter.add(lblDisplay, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(jPanel3, BorderLayout.WEST);
        pnlNorth.add(jPanel4, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);
        getContentPane().add(pnlSouth, BorderLayout.SOUTH);
        pnlMain.add(pnlCenter, BorderLayout.CENTER);
        getContentPane().add(pnlMain, BorderLayout.CENTER);
        pnlMain.add(pnlNorth, BorderLayout.NORTH);
        pnlSouth.add(pnlLine, BorderLayout.NORTH);
        pnlSouth.add(pnlToolbar, BorderLayout.CENTER);
        pnlToolbar.add(btnOK, null);
        pnlToolbar.add(btnCancel, null);
        // This fixed size is what the constructor centres on. A successful preview later calls
        // pack, which can change it.
        setSize(500, 325);

        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e)
            {
               // Focus goes to the path field once the window is shown, because requesting it
               // before the window is visible would have no effect.
               fldPath.requestFocus();
            }
        });
    }
}
