/*
 * Lists class names found on the user classpath in a filterable list and returns the one the user
 * confirms. The first scan runs when the constructor's filter call first asks for the names; its
 * sorted result is cached in a static list that every dialog shares until init runs again, and
 * each keystroke rebuilds the shown list from that cache. The selection counts only when OK, Enter
 * or a double-click closes the dialog with an item selected; Cancel, Escape or closing the window
 * make getSelection return null.
 */
package com.zentelio.cr.swing.dlg;

import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog to pick a class by name from those found on the user classpath
 * (system property user.classpath: jars and class directories). Typing in the
 * field narrows the list to the names that contain the text.
 */
public class ClassDlg extends JDialog {
    /** Class names found by the last scan, sorted; null until the first scan. */
    private static List<String> classNames;

    /**
     * Set only by btnOK_actionPerformed when an item is selected, so a selection left in a
     * cancelled dialog is not reported.
     */
    private boolean isOkayPressed = false;
    JTextField fldFilter = new JTextField();
    JList<String> lstClasses = new JList<>();

    public ClassDlg(Frame owner) {
        super(owner, "Select Class", true);
        jbInit(owner);
    }

    public ClassDlg(Dialog owner) {
        super(owner, "Select Class", true);
        jbInit(owner);
    }

    /**
     * Returns the chosen fully qualified class name, or null if the dialog was cancelled.
     */
    public String getSelection() {
        return isOkayPressed ? lstClasses.getSelectedValue() : null;
    }

    /**
     * Scans the user classpath again; every ClassDlg opened afterwards lists what it found.
     */
    public static void init() {
        // A TreeSet both sorts the names and drops duplicates, so a class found in two classpath
        // entries is listed once.
        TreeSet<String> names = new TreeSet<>();
        // With the property unset, the empty string gives no tokens and the list stays empty.
        String classpath = System.getProperty("user.classpath", "");
        StringTokenizer tok = new StringTokenizer(classpath, File.pathSeparator);
        while (tok.hasMoreTokens()) {
            File f = new File(tok.nextToken().trim());
            if (f.isDirectory()) {
                scanDirectory(f, "", names);
            } else if (f.isFile()) {
                scanArchive(f, names);
            }
        }
        // The finished list is swapped in whole under the class lock that getClassNames also
        // holds, so a reader sees either the old list or the new one, never one half built.
        synchronized (ClassDlg.class) {
            classNames = new ArrayList<>(names);
        }
    }

    /**
     * Being static synchronized, it locks ClassDlg.class, so concurrent first calls through here
     * run only one scan.
     */
    private static synchronized List<String> getClassNames() {
        if (classNames == null) {
            init();
        }
        return classNames;
    }

    /**
     * pkg carries the dotted path built so far; a file C.class in root/a/b reaches addClassName as
     * "a.b.C.class".
     */
    private static void scanDirectory(File dir, String pkg, TreeSet<String> names) {
        File[] files = dir.listFiles();
        // listFiles returns null when the directory cannot be read, and that directory is then
        // skipped.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                scanDirectory(f, pkg + f.getName() + ".", names);
            } else {
                addClassName(pkg + f.getName(), names);
            }
        }
    }

    private static void scanArchive(File file, TreeSet<String> names) {
        // try-with-resources closes the archive even on failure; an archive that cannot be read is
        // passed to Trace.ex and the scan goes on with the next classpath entry.
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    addClassName(entry.getName().replace('/', '.'), names);
                }
            }
        } catch (IOException ex) {
            Trace.ex(ex);
        }
    }

    /** Adds a file name like a.b.C.class as a.b.C; inner classes and non-classes are skipped. */
    private static void addClassName(String fileName, TreeSet<String> names) {
        // "Outer$Inner.class" is dropped for its '$', "readme.txt" for its suffix.
        if (fileName.endsWith(".class") && fileName.indexOf('$') < 0) {
            String name = fileName.substring(0, fileName.length() - ".class".length());
            // module-info, package-info and META-INF entries are not classes to pick
            if (name.indexOf('-') < 0) {
                names.add(name);
            }
        }
    }

    /** Shows the class names that contain the typed text, ignoring case, and selects the first. */
    void filter() {
        // An empty field matches every name, since every string contains the empty string.
        String text = fldFilter.getText().trim().toLowerCase();
        Vector<String> shown = new Vector<>();
        for (String name : getClassNames()) {
            if (name.toLowerCase().contains(text)) {
                shown.add(name);
            }
        }
        // Selecting the first match lets Enter confirm it at once.
        lstClasses.setListData(shown);
        if (!shown.isEmpty()) {
            lstClasses.setSelectedIndex(0);
        }
    }

    void btnOK_actionPerformed() {
        // With no selection, as when the filter matches nothing, OK does nothing and the dialog
        // stays open.
        if (lstClasses.getSelectedValue() != null) {
            isOkayPressed = true;
            dispose();
        }
    }

    void btnCancel_actionPerformed() {
        isOkayPressed = false;
        dispose();
    }

    private void jbInit(Window owner) {
        JPanel pnlMain = new JPanel(new BorderLayout(0, 5));
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JLabel lblFilter = new JLabel("Class name contains:");
        JButton btnOK = new JButton("OK");
        JButton btnCancel = new JButton("Cancel");

        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed();
            }
        });
        // Only insert and remove events change plain text; changedUpdate reports attribute changes
        // and needs no filtering.
        fldFilter.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                filter();
            }
            public void removeUpdate(DocumentEvent e) {
                filter();
            }
            public void changedUpdate(DocumentEvent e) {
            }
        });
        lstClasses.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstClasses.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // locationToIndex gives -1 on an empty list, so a double-click there does nothing.
                if (e.getClickCount() == 2 && lstClasses.locationToIndex(e.getPoint()) >= 0) {
                    btnOK_actionPerformed();
                }
            }
        });
        // Escape cancels from whichever component in the dialog has focus.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getRootPane().setDefaultButton(btnOK);

        JPanel pnlFilter = new JPanel(new BorderLayout(0, 2));
        pnlFilter.add(lblFilter, BorderLayout.NORTH);
        pnlFilter.add(fldFilter, BorderLayout.CENTER);
        pnlMain.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        pnlMain.add(pnlFilter, BorderLayout.NORTH);
        pnlMain.add(new JScrollPane(lstClasses), BorderLayout.CENTER);
        pnlButtons.add(btnOK);
        pnlButtons.add(btnCancel);
        getContentPane().add(pnlMain, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Fills the list before the dialog is shown, which runs the classpath scan when the first
        // dialog is ever opened.
        filter();
        setSize(420, 450);
        setLocationRelativeTo(owner);
    }
}
