/*
 * Modal Swing dialog that creates a ServerManifest or edits one, covering its name, activation
 * date, status and a table of file entries. The constructor runs jbInit to build the controls and
 * then displayManifest to fill them, either from the given manifest or with defaults for a new
 * one. Each table row holds four values: a FileEntry, an installation path string, a Boolean
 * copy-to-training flag and a hidden File. Only rows added with Add File carry that File, so only
 * they are editable and only they are written when buildManifest runs on OK. Callers read isOK and
 * getManifest after the dialog closes, while Edit File writes to an existing manifest as soon as
 * its editor saves.
 */
package com.zentelio.mc.manifest;

import com.zentelio.cr.download.update.FileEntry;
import com.zentelio.cr.download.update.ServerManifest;
import com.zentelio.cr.download.update.ServerManifestDirectory;
import com.zentelio.cr.util.FileUtil;
import com.zentelio.cr.util.Trace;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCDateValidator;
import com.klg.jclass.util.value.CalendarValueModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ServerManifestDlg extends JDialog {

    /**
     * Column indexes into the model rows. FILE_TO_MOVE stays in the model but is removed from the
     * view in jbInit, and because it is the last column the view indexes 0 to 2 still equal the
     * model ones.
     */
    public static final int FILE_NAME = 0;
    public static final int INSTALLATION_PATH = 1;
    public static final int COPY_TO_TRAINING = 2;
    public static final int FILE_TO_MOVE = 3;

    private JButton btnAdd = new JButton();
    private JButton btnDelete = new JButton();
    private JButton btnEdit = new JButton();
    /**
     * jbInit replaces this instance with one that has a calendar value model and date validator,
     * and only that replacement is laid out.
     */
    private JCSpinField fldDate = new JCSpinField();
    private JComboBox cboStatus = new JComboBox();
    JTextField fldName = new JTextField();
    /**
     * Null for a new manifest until buildManifest creates it under parentDir on OK.
     */
    private ServerManifest manifest;
    /**
     * Read only when buildManifest has to construct a new manifest.
     */
    private ServerManifestDirectory parentDir;

    private ServerManifestTableModel model = new ServerManifestTableModel(this);
    private JTable tblFiles = new JTable(model);

    /**
     * Set true by the OK handler and cleared on an empty name or an exception, so isOK is true
     * only after buildManifest has finished.
     */
    private boolean isOKPressed;

    /**
     * jbInit must run before the centering math, because it sets the 500x600 size used there; for
     * example, a 1000x800 frame at (100,50) places the dialog at (350,150). Exceptions during
     * setup are traced, not rethrown.
     */
    public ServerManifestDlg(Frame frame,
            ServerManifest srvMani,
            ServerManifestDirectory _parentDir) {
        super(frame, "", true);
        this.manifest = srvMani;
        this.parentDir = _parentDir;
        try {
            jbInit();
            this.displayManifest(srvMani);

            Dimension frameSize = frame.getSize();
            Point loc = frame.getLocation();
            this.setLocation((frameSize.width-this.getSize().width)/2+loc.x, (frameSize.height-this.getSize().height)/2+loc.y);

        } catch (Exception ex) {
            Trace.ex(ex);
        }
    }
    /**
     * Walks up the ancestors recursively and is true if any ancestor directory, never the file
     * itself, is named exactly "files". For example, /a/files/b/x.txt gives true through b and
     * then files, while /a/files is false because only /a and / are checked.
     */
    public static boolean isFilesParentDir(File aFile) {

        File parentDir = aFile.getParentFile();
        if (parentDir != null) {
            if (parentDir.getName().equals("files")) {
                return true;
            } else {
                return isFilesParentDir(parentDir);
            }
        } else {
            return false;
        }
    }

    public ServerManifest getManifest() {
        return this.manifest;
    }

    public boolean isOK() {
        return this.isOKPressed;
    }

    /**
     * On an empty name this returns after clearing isOKPressed, which the OK handler reads to keep
     * the dialog open.
     */
    protected void buildManifest() throws Exception {

        String name = this.fldName.getText();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(this, "A manifest must have a valid name.");
            this.isOKPressed = false;
            return;
        }

        // A manifest created here is kept in the field, so a second OK on the same dialog reuses
        // it instead of creating another.
        if (this.manifest == null) {
            this.manifest = new ServerManifest(this.parentDir, name);
        }
        try {
            // The finally block restores the cursor even when create, file reading or addFile
            // throws.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            if (!this.manifest.exists()) {
                this.manifest.create();
            }

            // The cast holds because jbInit gives fldDate a CalendarValueModel.
            this.manifest.setActivationDate(((Calendar)this.fldDate.getValue()).getTime());
            this.manifest.setStatus((String)this.cboStatus.getSelectedItem());

            // Reads the model's data vector in model order. Rows loaded from the manifest have a
            // null hidden File and are skipped, so only files added in this session are read fully
            // into memory and passed to addFile.
            Vector rows = this.model.getDataVector();
            for (int i = 0; i < rows.size(); i++) {
                Vector row = (Vector)rows.get(i);
                File file = (File)row.get(FILE_TO_MOVE);
                if (file != null) {
                    FileEntry fileEntry = (FileEntry)row.get(FILE_NAME);

                    byte[] fileBytes = FileUtil.getFileBytes(file);

                    String destinationDir = (String)row.get(INSTALLATION_PATH);
                    // The flag is a Boolean because both addRow calls and the checkbox editor
                    // store Boolean values.
                    boolean isCopyToTraining = ((Boolean)row.get(COPY_TO_TRAINING)).booleanValue();

                    this.manifest.addFile(fileEntry, fileBytes, destinationDir, isCopyToTraining);
                }
            }
        } finally {
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * A null manifest means a new one: status defaults to WAIT and the date keeps the tomorrow
     * value set by jbInit. For an existing manifest, each entry's destination and copy flag are
     * looked up by file name, and the null fourth value makes those rows read-only.
     */
    protected void displayManifest(ServerManifest srvManifest) throws Exception {

        if (srvManifest != null) {
            this.fldName.setText(srvManifest.getName());
            Calendar c = Calendar.getInstance();
            c.setTime(srvManifest.getActivationDate());
            this.fldDate.setValue(c);
            this.cboStatus.setSelectedItem(srvManifest.getStatus());

            FileEntry[] fileEntries = srvManifest.getFileEntries();
            for (int i = 0; i < fileEntries.length; i++) {
                String fileName = fileEntries[i].getFileName();
                String destinationDir = srvManifest.getFileDestinationDir(fileName);
                boolean isCopyToTraining = srvManifest.getFileCopyToTraining(fileName);
                this.model.addRow(new Object[] { fileEntries[i], destinationDir, new Boolean(isCopyToTraining), null });
            }

        } else {
            // This selection works only because jbInit has already added the three status items.
            this.cboStatus.setSelectedItem("WAIT");
            this.fldName.requestFocus();
        }
    }
    // Component initialization
    private void jbInit() {

        JLabel lblName = new JLabel();
        JLabel lblDate = new JLabel();
        JLabel lblStatus = new JLabel();
        JLabel lblFiles = new JLabel();
        JScrollPane paneFiles = new JScrollPane(this.tblFiles);
        JPanel pnlButtons = new JPanel();
        JPanel pnlSouth = new JPanel();
        JPanel pnlLine = new JPanel();
        JPanel pnlToolbar = new JPanel();
        JButton btnCancel = new JButton();
        JButton btnOK = new JButton();
        JPanel pnlCenter = new JPanel();
        this.fldDate = new JCSpinField();
        this.fldDate.setValueModel(new CalendarValueModel());
        JCDateValidator calSpinValidator = new JCDateValidator();

        this.fldDate.setValidator(calSpinValidator);
        calSpinValidator.setMaskInput(true);

        // Calendar.add rolls over month ends, so the 31st of a month becomes the 1st of the next.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        this.fldDate.setValue(tomorrow);

        pnlCenter.setLayout(new GridBagLayout());
        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        pnlLine.setPreferredSize(new Dimension(2, 2));
        btnCancel.setMnemonic('C');
        btnCancel.setText("Cancel");
        // Cancel only hides the dialog and leaves isOKPressed unchanged.
        btnCancel.addActionListener(new ActionListener(){

          public void actionPerformed(ActionEvent e) {
            setVisible(false);
          }});
        btnOK.setMnemonic('O');
        btnOK.setText("OK");
        // isOKPressed is set before buildManifest so that buildManifest can clear it on an empty
        // name, and the dialog hides only if it is still true. On an exception the dialog stays
        // open, although the manifest may already have been created.
        btnOK.addActionListener(new ActionListener(){

          public void actionPerformed(ActionEvent e) {
            isOKPressed = true;
            try {
              buildManifest();
              if (isOKPressed) setVisible(false);
            } catch (Exception ex) {
                isOKPressed = false;
                Trace.ex(ex);
                JOptionPane.showMessageDialog(ServerManifestDlg.this, "Exception: " + ex, "Build Manifest", JOptionPane.ERROR_MESSAGE);
            }
          }});

        // The order of these items is the order shown, and WAIT is the default chosen for new
        // manifests.
        this.cboStatus.addItem("INSTALL");
        this.cboStatus.addItem("REMOVE");
        this.cboStatus.addItem("WAIT");

        pnlSouth.setLayout(new BorderLayout());
        pnlToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT));

        this.setTitle("Select Files Included in Manifest");
        lblName.setText("Name:");
        lblDate.setText("Activation Date:");
        lblStatus.setText("Status:");
        lblFiles.setText("File Entries:");
        this.btnAdd.setMnemonic('A');
        this.btnAdd.setText("Add File");
        this.btnAdd.addActionListener(new AddFileAction());
        this.btnDelete.setMnemonic('D');
        this.btnDelete.setText("Delete File");
        this.btnDelete.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // No sorter is installed, so the selected view row equals the model row.
                int row = ServerManifestDlg.this.tblFiles.getSelectedRow();
                if (row < 0) {
                    JOptionPane.showMessageDialog(ServerManifestDlg.this, "You must select a row to delete.");
                    return;
                } else {

                    // Editability of the name cell tells whether the row was added in this
                    // session, because loaded rows, whose hidden File is null, report no editable
                    // cells. Removing a row only drops it from the table and never removes
                    // anything from the manifest.
                    if (!ServerManifestDlg.this.model.isCellEditable(row, FILE_NAME)) {
                        JOptionPane.showMessageDialog(ServerManifestDlg.this, "You must manually delete this manifest file.");
                        return;
                    }

                    int ans = JOptionPane.showConfirmDialog(ServerManifestDlg.this, "Are you sure you want to delete this File Entry?", "Delete File", JOptionPane.OK_CANCEL_OPTION);
                    if (ans == JOptionPane.OK_OPTION) {
                        try {
                            ServerManifestDlg.this.model.removeRow(row);
                        } catch (Exception ex) {
                            JOptionPane.showMessageDialog(ServerManifestDlg.this, "Exception: " + ex, "Delete File", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        });

        this.btnEdit.setMnemonic('E');
        this.btnEdit.setText("Edit File");
        this.btnEdit.addActionListener(new EditFileAction());

        // The File column is removed only from the view's column model, so model.getValueAt(row,
        // FILE_TO_MOVE) still returns the File.
        TableColumnModel tcm = this.tblFiles.getColumnModel();
        tcm.removeColumn(tcm.getColumn(FILE_TO_MOVE));

        // The renderer shows the entry's file name instead of the object's toString text.
        tcm.getColumn(FILE_NAME).setCellRenderer(new FileEntryRenderer(this));

        CopyToTrainingRenderer cttRenderer = new CopyToTrainingRenderer(this);
        tcm.getColumn(COPY_TO_TRAINING).setCellRenderer(cttRenderer);
        // The editor checkbox takes the table's colors and centering so that it looks like the
        // renderer while editing.
        JCheckBox editor = new JCheckBox();
        editor.setBackground(this.tblFiles.getBackground());
        editor.setForeground(this.tblFiles.getForeground());
        editor.setHorizontalAlignment(SwingConstants.CENTER);
        tcm.getColumn(COPY_TO_TRAINING).setCellEditor(new DefaultCellEditor(editor));
        tcm.getColumn(COPY_TO_TRAINING).setPreferredWidth(10);

        this.getContentPane().add(pnlSouth,  BorderLayout.SOUTH);
        pnlSouth.add(pnlLine, BorderLayout.NORTH);
        pnlSouth.add(pnlToolbar, BorderLayout.CENTER);
        pnlToolbar.add(btnOK, null);
        pnlToolbar.add(btnCancel, null);

        this.getContentPane().add(pnlCenter, BorderLayout.CENTER);

        // The grid puts labels on row 0 and name, date and status in three columns on row 1. The
        // table spans all three columns on row 3 with weighty 1, so it takes any extra height, and
        // the buttons sit on row 4.
        pnlCenter.add(this.fldName, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 3));

        pnlCenter.add(this.cboStatus, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 15), 0, 0));

        pnlCenter.add(this.fldDate, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 3));

        pnlCenter.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 15, 0, 0), 0, 0));
        pnlCenter.add(lblStatus, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 5, 0, 15), 0, 0));

        pnlCenter.add(lblDate, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 5, 0, 0), 0, 0));

        pnlCenter.add(lblFiles, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 15, 0, 15), 0, 0));

        pnlCenter.add(paneFiles, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 15, 0, 15), 0, 0));

        pnlCenter.add(pnlButtons, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        pnlButtons.add(btnAdd, null);
        pnlButtons.add(btnDelete, null);
        pnlButtons.add(btnEdit, null);

        this.setSize(new Dimension(500, 600));
        // Focus is requested again on open because displayManifest's requestFocus runs before the
        // dialog is visible.
        this.addWindowListener(new WindowAdapter() {

            public void windowOpened(WindowEvent e)
            {
                ServerManifestDlg.this.fldName.requestFocus();
            }
        });
    }

    /**
     * Adds rows for files chosen in a multi-select chooser and remembers the parent of the first
     * chosen file as the next starting directory.
     */
    private class AddFileAction implements ActionListener {

        private File lastDir;

        public void actionPerformed(ActionEvent e) {

            File homeDir = new File(System.getProperty("user.dir"));
            JFileChooser chooser = new JFileChooser(this.lastDir == null ? homeDir : this.lastDir);
            chooser.setMultiSelectionEnabled(true);
            int ans = chooser.showDialog(ServerManifestDlg.this, "OK");
            if (ans == JFileChooser.APPROVE_OPTION) {

                File[] files = chooser.getSelectedFiles();
                if (files.length > 0) {
                    this.lastDir = files[0].getParentFile();
                }
                for (int i = 0; i < files.length; i++) {
                    // When lastDir equals the working directory the path is "." plus a separator.
                    // Otherwise the path from getPathBetween is cut after its last separator,
                    // keeping that separator. The test uses lastDir, the first file's parent, for
                    // every selected file.
                    String path = "." + File.separatorChar;
                    if (!homeDir.equals(lastDir)) {
                        path = FileUtil.getPathBetween(homeDir, files[i]);
                    }
                    int index = path.lastIndexOf(File.separatorChar);
                    if (index != -1) {
                        path = path.substring(0, index + 1);
                    }
                    FileEntry fileEntry = new FileEntry(files[i].getName());
                    fileEntry.setFileSize(files[i].length());
                    // The copy flag starts as isFilesParentDir, and the File in the fourth slot
                    // makes the row editable and included at OK.
                    ServerManifestDlg.this.model.addRow(new Object[] { fileEntry, path, new Boolean(isFilesParentDir(files[i])), files[i] });
                }
            }
        }
    }

    /**
     * Draws the copy flag as a centered checkbox in the table's selection or normal colors, with
     * the focus colors applied only to editable focused cells.
     */
    private static class CopyToTrainingRenderer extends JCheckBox implements TableCellRenderer {

        protected Border noFocusBorder;
        private final ServerManifestDlg dialog;

        public CopyToTrainingRenderer(ServerManifestDlg dialog) {
            this.dialog = dialog;
            setHorizontalAlignment(SwingConstants.CENTER);
            noFocusBorder = new EmptyBorder(1, 2, 1, 2);
            setBorder(noFocusBorder);
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            if (isSelected) {
                super.setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                super.setForeground(table.getForeground());
                super.setBackground(table.getBackground());
            }

            setFont(table.getFont());

            if (hasFocus) {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
                if (table.isCellEditable(row, column)) {
                    super.setForeground(UIManager.getColor("Table.focusCellForeground"));
                    super.setBackground(UIManager.getColor("Table.focusCellBackground"));
                }
            } else {
                setBorder(noFocusBorder);
            }

            // One component is reused for every cell, so a value that is not a Boolean keeps the
            // previous cell's checked state.
            if (value instanceof Boolean)
                this.setSelected(((Boolean) value).booleanValue());

            return this;
        }
    }

    /**
     * A loaded row is edited in the manifest's files directory, and a row added this session is
     * edited at its chosen local file. New dialogs have only the latter kind, so getFilesDir is
     * never reached with a null manifest.
     */
    private class EditFileAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            int row = ServerManifestDlg.this.tblFiles.getSelectedRow();
            if (row < 0) {
                JOptionPane.showMessageDialog(ServerManifestDlg.this, "You must select a row to edit.");
                return;
            }

            FileEntry fileEntry = (FileEntry)ServerManifestDlg.this.model.getValueAt(row, FILE_NAME);
            File file = (File)ServerManifestDlg.this.model.getValueAt(row, FILE_TO_MOVE);
            if (file == null) {
                file = new File(ServerManifestDlg.this.manifest.getFilesDir(), fileEntry.getFileName());
            }
            try {
                byte[] contents = FileUtil.getFileBytes(file);

                // getOwner is the frame passed to the constructor, and the bytes are decoded with
                // the platform default charset.
                FileEditDlg dlg = new FileEditDlg((Frame)getOwner(), file.getAbsolutePath(), new String(contents));
                dlg.setVisible(true);

                if (dlg.isSaved()) {

                    // The file is read again because the editor wrote it, and the row's FileEntry
                    // size is updated to match.
                    contents = FileUtil.getFileBytes(file);
                    fileEntry.setFileSize(file.length());

                    // For an existing manifest, addFile runs now rather than at OK, so Cancel does
                    // not undo a saved edit.
                    String destDir = (String)ServerManifestDlg.this.model.getValueAt(row, INSTALLATION_PATH);
                    Boolean isCopyToTraining = (Boolean)ServerManifestDlg.this.model.getValueAt(row, COPY_TO_TRAINING);
                    if (ServerManifestDlg.this.manifest != null) // a new manifest takes its files at OK
                        ServerManifestDlg.this.manifest.addFile(fileEntry, contents, destDir, isCopyToTraining.booleanValue());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(ServerManifestDlg.this, "Exception: " + ex, "Edit File", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Renders a FileEntry cell as its file name and leaves any other value as the default renderer
     * shows it.
     */
    private static class FileEntryRenderer extends DefaultTableCellRenderer {

        private final ServerManifestDlg dialog;

        private FileEntryRenderer(ServerManifestDlg dialog) {
            this.dialog = dialog;
        }
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (value instanceof FileEntry) {
                setText(((FileEntry)value).getFileName());
            }

            return this;
        }
    }

    /**
     * Rows without a hidden File are fully read-only. Other rows are editable except the copy
     * flag, which is editable only under a "files" ancestor: for example, /src/files/a.dll can be
     * toggled, while /src/bin/a.dll stays at its default false.
     */
    private static class ServerManifestTableModel extends DefaultTableModel {

        private final ServerManifestDlg dialog;

        public ServerManifestTableModel(ServerManifestDlg dialog) {
            // These are four columns with no initial rows, and the fourth is hidden from the view
            // by jbInit.
            super(new String[] { "File Name", "Installation Path", "Copy to Training", "ACTUAL FILE TO COPY INTO SERVERMANIFEST" }, 0);
            this.dialog = dialog;
        }

        public boolean isCellEditable(int row, int column) {

            File file = (File)this.getValueAt(row, FILE_TO_MOVE);
            if (file != null) {
                if (column == COPY_TO_TRAINING) {
                    return isFilesParentDir(file);
                } else {
                    return true;
                }
            } else {
               return false;
            }
        }
    }
}
