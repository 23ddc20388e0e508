/*
 * Drives File > Manifest... and a node's Manifest tab through Swing. The manifests are written on
 * disk in a temporary folder under manifest-work, and user.manifest_dir names that folder. Each
 * test builds manifests with manifest() and opens the list through the MainFrame. It presses
 * buttons with click, answers dialogs with answer and file choosers with choose, then reads the
 * table or the manifest directory back from disk. find and choose are public static, so other
 * tests reuse them. tearDown closes the windows and deletes manifest-work.
 */
package com.zentelio.mc.manifest;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.*;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.klg.jclass.field.JCSpinField;
import com.zentelio.cr.download.update.FileEntry;
import com.zentelio.cr.download.update.ServerManifest;
import com.zentelio.cr.download.update.ServerManifestDirectory;
import com.zentelio.mc.ConnectAddress;
import com.zentelio.mc.Gui;
import com.zentelio.mc.MainFrame;
import com.zentelio.mc.server.AppServerInternalFrame;

/** The jobs of File > Manifest... and of a node's Manifest tab. */
public class ManifestListTest {
    /**
     * Month/day/year form, used both to parse activation dates for new manifests and to compare
     * dates read back.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("M/dd/yyyy");
    static final File WORK = new File("manifest-work");
    File dir;
    MainFrame frame;

    @Before
    public void setUp() throws Exception {
        dir = temp("manifests");
        // The property is set before newFrame, so the frame's list starts in this test's folder.
        System.setProperty("user.manifest_dir", dir.getPath());
        newFrame();
    }

    void newFrame() throws Exception {
        frame = Gui.onEdt(() -> {
            MainFrame f = new MainFrame();
            f.setBounds(0, 0, 1200, 900);
            f.setVisible(true);
            return f;
        });
    }

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
        try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(WORK.toPath())) {
            // Paths sorted in reverse put each file before the folder that holds it, so folders
            // are empty when deleted.
            all.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** A new folder under the working directory, removed after the test. */
    static File temp(String prefix) throws Exception {
        WORK.mkdirs();
        // Created under the absolute path of manifest-work, so tearDown removes it with the rest.
        return Files.createTempDirectory(WORK.getAbsoluteFile().toPath(), prefix).toFile();
    }

    /**
     * Creates a manifest called name in dir with the given status and activation day. Each named
     * file is added at "./", with content of its name followed by " content".
     */
    static ServerManifest manifest(File dir, String name, String status, String day, String... files) throws Exception {
        ServerManifest m = new ServerManifest(new ServerManifestDirectory(dir), name);
        m.create();
        m.setStatus(status);
        m.setActivationDate(DAY.parse(day));
        for (String f : files) m.addFile(new FileEntry(f), (f + " content").getBytes(), "./", false);
        return m;
    }

    /**
     * Depth first in component order. A component is tested before its children, and the first
     * match is returned, or null.
     */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(Container root, String text) {
        JButton b = find(root, JButton.class, x -> text.equals(x.getText()));
        // Queued and not waited for, so a click that opens a modal dialog returns at once. The
        // caller then waits for the dialog.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Answers the showing option dialog of that title. */
    static void answer(String title, Object value) throws Exception {
        JDialog d = Gui.waitFor(() -> Gui.showing(JDialog.class, title));
        // Setting the option pane's value closes its dialog with that answer. The next line waits
        // for the dialog to disappear.
        Gui.onEdt(() -> { find(d, JOptionPane.class, x -> true).setValue(value); return null; });
        Gui.waitFor(() -> !d.isShowing());
    }

    /** Chooses the files in the showing file chooser. */
    public static void choose(File... files) throws Exception {
        JFileChooser fc = Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Any showing JDialog that contains a JFileChooser is taken as the chooser.
                JFileChooser c = w.isShowing() && w instanceof JDialog ? find((JDialog) w, JFileChooser.class, x -> true) : null;
                if (c != null) return c;
            }
            return null;
        });
        Gui.onEdt(() -> {
            // A single-selection chooser takes only the first file.
            if (fc.isMultiSelectionEnabled()) fc.setSelectedFiles(files); else fc.setSelectedFile(files[0]);
            fc.approveSelection();
            return null;
        });
    }

    static List<String> names(JTable table) throws Exception {
        return Gui.onEdt(() -> {
            List<String> names = new ArrayList<>();
            // The NAME cell holds the ServerManifest itself, and its name is read from it.
            for (int i = 0; i < table.getRowCount(); i++) names.add(((ServerManifest) table.getValueAt(i, ManifestModel.NAME)).getName());
            return names;
        });
    }

    /** Edit File on the row of the dialog's file table: new text, saved over the file. */
    static void editFile(ServerManifestDlg dlg, int row, String text, File file) throws Exception {
        // Edit File acts on the selected row of the dialog's file table.
        Gui.onEdt(() -> { find(dlg, JTable.class, x -> true).setRowSelectionInterval(row, row); return null; });
        click(dlg, "Edit File");
        FileEditDlg edit = Gui.waitFor(() -> Gui.showing(FileEditDlg.class, null));
        Gui.onEdt(() -> { edit.txtFile.setText(text); return null; });
        click(edit, "Save");
        choose(file);
        // Saving over an existing file asks for confirmation, and the answer is yes.
        answer("Save File", JOptionPane.YES_OPTION);
        click(edit, "Close");
        Gui.waitFor(() -> !edit.isShowing());
        // Flushes the event queue after the editor closes.
        Gui.onEdt(() -> null);
    }

    ManifestInternalFrame list() throws Exception {
        return Gui.onEdt(frame::showManifestFrame);
    }

    ServerManifestDlg openDialog(ManifestInternalFrame list, String button) throws Exception {
        click(list, button);
        return Gui.waitFor(() -> Gui.showing(ServerManifestDlg.class, null));
    }

    /**
     * Creates manifests named b, a and c with statuses WAIT, REMOVE and INSTALL, plus a folder
     * that is not a manifest and must not be listed. The list starts sorted by name.
     */
    @Test
    public void listShowsTheDirectoryAndSortsOnHeaderDoubleClick() throws Exception {
        manifest(dir, "b", "WAIT", "3/01/2027");
        manifest(dir, "a", "REMOVE", "1/01/2027");
        manifest(dir, "c", "INSTALL", "2/01/2027");
        new File(dir, "not-a-manifest").mkdir();
        ManifestInternalFrame list = list();
        JTable table = find(list, JTable.class, x -> true);
        assertEquals(List.of("a", "b", "c"), names(table));

        JTableHeader header = table.getTableHeader();
        Runnable doubleClickStatus = () -> {
            Rectangle r = header.getHeaderRect(ManifestModel.STATUS);
            // A click count of 2 on the status header.
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 2, false));
        };
        Gui.onEdt(() -> { doubleClickStatus.run(); return null; });
        // Ascending by status: INSTALL (c), REMOVE (a), WAIT (b).
        assertEquals(List.of("c", "a", "b"), names(table));
        Object up = Gui.onEdt(() -> headerIcon(table, ManifestModel.STATUS));
        assertNotNull(up);
        assertNull(Gui.onEdt(() -> headerIcon(table, ManifestModel.ACTIVATION)));
        Gui.onEdt(() -> { doubleClickStatus.run(); return null; });
        // A second double click reverses the order, and the status header's sort icon changes with
        // it.
        assertEquals(List.of("b", "a", "c"), names(table));
        assertNotEquals(up, Gui.onEdt(() -> headerIcon(table, ManifestModel.STATUS)));
    }

    /**
     * Renders the column's header cell and returns its label icon, which is null on an unsorted
     * column.
     */
    static Object headerIcon(JTable table, int column) {
        return ((JLabel) table.getColumnModel().getColumn(column).getHeaderRenderer()
                .getTableCellRendererComponent(table, table.getColumnName(column), false, false, -1, column)).getIcon();
    }

    @Test
    public void addManifestRefusesAnEmptyNameAndKeepsTheNewOneWithItsFiles() throws Exception {
        File src = temp("src");
        File a = new File(src, "a.txt"), b = new File(src, "b.cfg");
        Files.write(a.toPath(), "alpha".getBytes());
        Files.write(b.toPath(), "KEY=beta".getBytes());
        ManifestInternalFrame list = list();
        ServerManifestDlg dlg = openDialog(list, "Add Manifest");

        // OK with an empty name shows a message, keeps the dialog open and adds no row.
        click(dlg, "OK");
        JDialog refusal = Gui.waitFor(() -> Gui.showing(JDialog.class, "Message"));
        Gui.onEdt(() -> { refusal.dispose(); return null; });
        assertTrue(Gui.onEdt(dlg::isShowing));
        assertEquals(0, list.model.getRowCount());

        Gui.onEdt(() -> {
            dlg.fldName.setText("alpha");
            JFormattedTextField date = find(dlg, JFormattedTextField.class, x -> true);
            date.selectAll();
            // The date is typed one character at a time over the selected text, then committed, as
            // the formatted field would take keystrokes.
            for (char c : "3/15/2027".toCharArray()) date.replaceSelection(String.valueOf(c));
            date.commitEdit();
            find(dlg, JComboBox.class, x -> true).setSelectedItem("INSTALL");
            return null;
        });
        click(dlg, "Add File");
        choose(a, b);
        JTable files = find(dlg, JTable.class, x -> true);
        Gui.waitFor(() -> files.getRowCount() == 2);
        // The install path of an added file is relative to the working directory: "." then
        // manifest-work, the source folder, and a trailing separator.
        assertEquals(String.join(File.separator, ".", WORK.getName(), src.getName(), ""), Gui.onEdt(() -> files.getValueAt(0, ServerManifestDlg.INSTALLATION_PATH)));
        editFile(dlg, 0, "alpha 2", a); // not yet in a manifest: the file itself is edited
        assertNull(Gui.onEdt(() -> Gui.showing(JDialog.class, "Edit File")));
        click(dlg, "OK");
        Gui.waitFor(() -> !dlg.isShowing());
        assertEquals(List.of("alpha"), names(find(list, JTable.class, x -> true)));

        // A new MainFrame reads the list back from disk, so status, date, files and the edited
        // content must all have been written.
        Gui.closeAll();
        newFrame();
        ManifestInternalFrame again = list();
        ServerManifest m = (ServerManifest) again.model.getValueAt(0, ManifestModel.NAME);
        assertEquals("INSTALL", again.model.getValueAt(0, ManifestModel.STATUS));
        assertEquals("3/15/2027", DAY.format(again.model.getValueAt(0, ManifestModel.ACTIVATION)));
        assertEquals(2, m.getFileEntries().length);
        // The edit made to a.txt before OK is the content stored in the manifest's files folder.
        assertArrayEquals("alpha 2".getBytes(), Files.readAllBytes(new File(m.getFilesDir(), "a.txt").toPath()));
    }

    @Test
    public void modifyManifestChangesStatusDateAndFilesAndEditFileSaves() throws Exception {
        ServerManifest m = manifest(dir, "m", "WAIT", "1/10/2027", "x.txt");
        File y = new File(temp("src"), "y.txt");
        Files.write(y.toPath(), "why".getBytes());
        ManifestInternalFrame list = list();
        Gui.onEdt(() -> { find(list, JTable.class, x -> true).setRowSelectionInterval(0, 0); return null; });
        ServerManifestDlg dlg = openDialog(list, "Modify Manifest");

        JCSpinField spin = find(dlg, JCSpinField.class, x -> true);
        Gui.onEdt(() -> {
            find(dlg, JComboBox.class, x -> true).setSelectedItem("REMOVE");
            // With the caret at the start of the spin field, one increment arrow click moves the
            // date off its old value.
            find(spin, JFormattedTextField.class, x -> true).setCaretPosition(0);
            ((JButton) spin.getIncrementArrow()).doClick();
            return null;
        });
        String day = DAY.format(((Calendar) spin.getValue()).getTime());
        assertNotEquals("1/10/2027", day);
        click(dlg, "Add File");
        choose(y);
        JTable files = find(dlg, JTable.class, x -> true);
        Gui.waitFor(() -> files.getRowCount() == 2);

        // Row 0 is x.txt, already in the manifest, so the edit is saved over the manifest's copy
        // in its files folder.
        editFile(dlg, 0, "edited", new File(m.getFilesDir(), "x.txt"));
        click(dlg, "OK");
        Gui.waitFor(() -> !dlg.isShowing());

        assertEquals(day, DAY.format(list.model.getValueAt(0, ManifestModel.ACTIVATION)));
        ServerManifest onDisk = new ServerManifestDirectory(dir).getManifests()[0];
        assertEquals("REMOVE", onDisk.getStatus());
        assertEquals(2, onDisk.getFileEntries().length);
        assertArrayEquals("edited".getBytes(), Files.readAllBytes(new File(m.getFilesDir(), "x.txt").toPath()));
        // The entry's stored size follows the edit: "edited" is 6 bytes.
        assertEquals(6, onDisk.getFileEntries()[0].getFileSize());
    }

    @Test
    public void deleteManifestRemovesTheRowAndTheManifestOnDisk() throws Exception {
        manifest(dir, "keep", "WAIT", "1/01/2027", "k.txt");
        manifest(dir, "gone", "WAIT", "1/02/2027", "g.txt");
        ManifestInternalFrame list = list();
        JTable table = find(list, JTable.class, x -> true);
        // Rows are sorted by name, so row 0 is "gone", before "keep".
        Gui.onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
        click(list, "Delete Manifest");
        answer("Delete Manifest", JOptionPane.OK_OPTION);
        assertEquals(List.of("keep"), names(table));
        assertFalse(new File(dir, "gone").exists());
        assertEquals(1, new ServerManifestDirectory(dir).getManifests().length);
    }

    @Test
    public void chosenDirectoryIsListedAndTakesNewManifests() throws Exception {
        manifest(dir, "here", "WAIT", "1/01/2027");
        File other = temp("other");
        manifest(other, "there", "INSTALL", "1/01/2027");
        ManifestInternalFrame list = list();
        // The "..." button opens a chooser for another manifest folder.
        click(list, "...");
        choose(other);
        JTable table = find(list, JTable.class, x -> true);
        Gui.waitFor(() -> table.getRowCount() == 1);
        assertEquals(List.of("there"), names(table));
        // The field shows the chosen folder as a canonical path.
        assertEquals(other.getCanonicalPath(), list.fldManifest.getText());

        ServerManifestDlg dlg = openDialog(list, "Add Manifest");
        Gui.onEdt(() -> { dlg.fldName.setText("fresh"); return null; });
        click(dlg, "OK");
        Gui.waitFor(() -> !dlg.isShowing());
        // The new manifest goes into the chosen folder, after the existing row, and not into
        // user.manifest_dir.
        assertEquals(List.of("there", "fresh"), names(table));
        assertTrue(new ServerManifest(new ServerManifestDirectory(other), "fresh").exists());
        assertFalse(new File(dir, "fresh").exists());
    }

    @Test
    public void manifestDraggedOntoANodeKeepsTheStatusAndDateSetThere() throws Exception {
        Gui.startHosts();
        System.setProperty("MONITOR.LIST", "");
        System.setProperty("UPDATE_DELAY_ONLINE", "5000");
        System.setProperty("UPDATE_DELAY_OFFLINE", "15000");
        // A name unique to this run, since the node keeps manifests between runs. name + "b" sorts
        // after it, so list rows 0 and 1 are the two manifests.
        String name = "pkg" + System.currentTimeMillis();
        ServerManifest m = manifest(dir, name, "WAIT", "2/03/2027", "p.jar");
        manifest(dir, name + "b", "WAIT", "3/03/2027", "p.jar");
        ConnectAddress address = new ConnectAddress("127.0.0.1", Gui.PORTS[0], ConnectAddress.NODE_MONITOR_SERVICES);
        ManifestInternalFrame list = list();
        AppServerInternalFrame node = Gui.onEdt(() -> frame.showAppInternalFrame(address));
        JTable listTable = find(list, JTable.class, x -> true);
        JTable nodeTable = nodeManifests(node);
        int before = Gui.onEdt(() -> {
            list.setBounds(0, 0, 550, 250); // the drop point within a 640x480 screen
            node.setBounds(0, 255, 600, 320);
            // Rows the node already reports, so each drop is counted from here.
            return nodeTable.getRowCount();
        });

        Robot robot = new Robot();
        robot.setAutoDelay(40);
        for (int drag = 0; drag < 2; drag++) {
            int listRow = drag;
            // Drag from the first cell of each list row to the top-left area of the node table's
            // parent.
            Point from = Gui.onEdt(() -> at(listTable, listTable.getCellRect(listRow, 0, true)));
            Point to = Gui.onEdt(() -> at(nodeTable.getParent(), new Rectangle(0, 0, 60, 60)));
            robot.mouseMove(from.x, from.y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            // The mouse moves in ten steps so the drag gesture is seen before release.
            for (int i = 1; i <= 10; i++) robot.mouseMove(from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            Gui.waitFor(() -> nodeTable.getRowCount() == before + 1 + listRow);
        }
        int row = before;
        // The first drop lands at row before and keeps the status and date the manifest had in the
        // list.
        assertEquals(name, ((ServerManifest) nodeTable.getValueAt(row, ManifestModel.NAME)).getName());
        assertEquals("WAIT", nodeTable.getValueAt(row, ManifestModel.STATUS));
        assertEquals(m.getActivationDate(), nodeTable.getValueAt(row, ManifestModel.ACTIVATION));

        JComboBox<?> status = Gui.onEdt(() -> {
            nodeTable.setRowSelectionInterval(row, row);
            nodeTable.editCellAt(row, ManifestModel.STATUS);
            return (JComboBox<?>) nodeTable.getEditorComponent();
        });
        // Queued, because changing the status opens a confirmation dialog that answer then
        // accepts.
        SwingUtilities.invokeLater(() -> status.setSelectedItem("INSTALL"));
        answer("Select an Option", JOptionPane.YES_OPTION);
        Date date = Gui.onEdt(() -> {
            if (nodeTable.isEditing()) nodeTable.getCellEditor().stopCellEditing();
            // a press on the other manifest's WAIT cell, this one still selected, leaves this one INSTALL
            nodeTable.editCellAt(row + 1, ManifestModel.STATUS);
            nodeTable.editCellAt(row, ManifestModel.ACTIVATION);
            JCSpinField spin = (JCSpinField) nodeTable.getEditorComponent();
            ((JButton) spin.getIncrementArrow()).doClick();
            // One increment of the activation spin field gives the new date read back from the
            // node.
            return ((Calendar) spin.getValue()).getTime();
        });
        assertNotEquals(m.getActivationDate(), date);

        // A new node frame reads the manifests again, so the status and date shown come from the
        // node rather than from the old table.
        AppServerInternalFrame again = Gui.onEdt(() -> { node.dispose(); return frame.showAppInternalFrame(address); });
        JTable reported = nodeManifests(again);
        int r = names(reported).indexOf(name);
        assertEquals("INSTALL", reported.getValueAt(r, ManifestModel.STATUS));
        assertEquals(date, reported.getValueAt(r, ManifestModel.ACTIVATION));
    }

    static Point at(Component c, Rectangle r) {
        Point p = c.getLocationOnScreen();
        // Screen point 20 pixels into the rectangle, or halfway for narrower ones, at half its
        // height.
        return new Point(p.x + r.x + Math.min(20, r.width / 2), p.y + r.y + r.height / 2);
    }

    static JTable nodeManifests(AppServerInternalFrame node) throws Exception {
        return Gui.onEdt(() -> {
            // Selects the Manifest tab, then returns the table whose model is a ManifestModel.
            JTabbedPane tabs = find(node, JTabbedPane.class, x -> x.indexOfTab("Manifest") >= 0);
            tabs.setSelectedIndex(tabs.indexOfTab("Manifest"));
            return find(node, JTable.class, x -> x.getModel() instanceof ManifestModel);
        });
    }
}
