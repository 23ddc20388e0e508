/*
 * Builds a modal about box whose AboutPanel shows an icon beside the product name and version;
 * callers fill those texts through getAboutPanel before making the dialog visible. OK, Enter or
 * closing the window disposes it.
 */
package com.zentelio.cr.swing.dlg;

import com.zentelio.cr.swing.CMSImageIcons;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The modal Help > About dialog: product name and version, and an OK button.
 */
public class AboutDlg extends JDialog {
    private final AboutPanel pnlAbout = new AboutPanel();

    public AboutDlg(Frame owner, String title) {
        // The true makes the dialog modal, so setVisible(true) blocks the caller until the dialog
        // is disposed.
        super(owner, title, true);
        jbInit();
        setResizable(false);
    }

    /** Sizes the dialog to the texts set and centres it on its owner before showing it. */
    public void setVisible(boolean visible) {
        if (visible) {
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    public AboutPanel getAboutPanel() {
        return pnlAbout;
    }

    private void jbInit() {
        JPanel pnlButtons = new JPanel();
        JButton btnOK = new JButton("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        pnlButtons.add(btnOK);
        getContentPane().add(pnlAbout, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        // Lets Enter press OK from anywhere in the dialog.
        getRootPane().setDefaultButton(btnOK);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** Shows the product name and its version. */
    public static class AboutPanel extends JPanel {
        /**
         * Starts as a single space so each label keeps one line of height even before its text is
         * set.
         */
        private final JLabel lblProduct = new JLabel(" ", SwingConstants.CENTER);
        private final JLabel lblVersion = new JLabel(" ", SwingConstants.CENTER);

        public AboutPanel() {
            super(new BorderLayout(15, 0));
            JLabel lblIcon = new JLabel(CMSImageIcons.getInstance().getAbout());
            // Zero rows and one column stack the labels vertically, 5 pixels apart.
            JPanel pnlText = new JPanel(new GridLayout(0, 1, 0, 5));
            lblProduct.setFont(lblProduct.getFont().deriveFont(Font.BOLD, 18f));
            pnlText.add(lblProduct);
            pnlText.add(lblVersion);
            setBorder(BorderFactory.createEmptyBorder(20, 30, 10, 30));
            add(lblIcon, BorderLayout.WEST);
            add(pnlText, BorderLayout.CENTER);
        }

        public void setProduct(String product) {
            lblProduct.setText(product);
        }

        public void setVersion(String version) {
            // The prefix is added here, so callers pass only the number: "2.1" shows as "Version
            // 2.1".
            lblVersion.setText("Version " + version);
        }
    }
}
