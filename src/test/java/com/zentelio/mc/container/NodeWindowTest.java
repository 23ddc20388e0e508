/*
 * Tests the node window's All Containers tab and each container's tab. The areas covered are
 * filling and refresh, the Container menu's Configure, Start, Shutdown, Delete and View Logs
 * items, red flags on tabs, the event log with saving, and the Available toggle along with the
 * Graph menu. Each test puts its own container on the node through create or updateContainerTuning
 * and opens the window with NodeSupport.open. Dialogs are driven through later and answer, and
 * results are checked both in the Swing models and directly on the node through node().
 * removeContainers stops and removes all six containers after the class, and tearDown closes the
 * window after each test.
 */
package com.zentelio.mc.container;

import static com.zentelio.mc.container.NodeSupport.answer;
import static com.zentelio.mc.container.NodeSupport.create;
import static com.zentelio.mc.container.NodeSupport.item;
import static com.zentelio.mc.container.NodeSupport.later;
import static com.zentelio.mc.container.NodeSupport.node;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;

import com.zentelio.cr.node.ContainerTuning;
import com.zentelio.mc.Gui;
import com.zentelio.mc.server.AppServerInternalFrame;

public class NodeWindowTest {

    @AfterClass
    public static void removeContainers() throws Exception {
        NodeSupport.remove("Fill1", "Conf1", "Run1", "Gone1", "Log1", "Avail1");
    }

    @After
    public void tearDown() throws Exception {
        NodeSupport.close();
    }

    /** The All Containers table (the window's table of ContainerSummary rows). */
    static JTable containers(AppServerInternalFrame window) {
        // Of the window's tables, only the one backed by a ContainerModel is the All Containers
        // table.
        return find(window, JTable.class, t -> t.getModel() instanceof ContainerModel);
    }

    /**
     * Depth-first search that tests each child before its own children and finishes a whole
     * subtree before the next sibling. When several components match, the earliest in that order
     * wins; null is returned when none does.
     */
    static <T extends java.awt.Component> T find(java.awt.Container root, Class<T> type, java.util.function.Predicate<T> test) {
        for (java.awt.Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
            if (c instanceof java.awt.Container) {
                T found = find((java.awt.Container) c, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A running container appears in the All Containers table with its service count, a TOTALS row
     * at the end and a memory field in kb, and its instance tab is titled with the uid. A
     * component started later on the node reaches both tables through the refresh.
     */
    @Test
    public void connectFillsTheWindowAndRefreshesIt() throws Exception {
        create("Fill1", "Svc", 1, 3);
        node().startContainer("Fill1");
        AppServerInternalFrame window = NodeSupport.open();

        ContainerModel model = (ContainerModel) containers(window).getModel();
        // The wait covers both the row appearing and its CURRENT_SERVICES column reading "1", the
        // single Svc instance that min 1 starts.
        Gui.waitFor(() -> model.isExists("Fill1") && "1".equals(model.getValueAt(rowOf(model, "Fill1"), ContainerModel.CURRENT_SERVICES)));
        // The last row is the totals row, which is why rowOf stops one short of getRowCount.
        assertEquals("TOTALS:", model.getValueAt(model.getRowCount() - 1, ContainerModel.CONTAINER_NAME));
        // Matches a field whose text is digits followed by kb, such as "2048kb".
        Gui.waitFor(() -> find(window, JTextField.class, f -> f.getText().matches("\\d+kb")));
        ContainerPanel panel = NodeSupport.instance("Fill1");
        // The panel sits two parents below its ContainerHolderPanel, whose tabMain has one tab per
        // running instance titled with its uid.
        ContainerHolderPanel holder = (ContainerHolderPanel) panel.getParent().getParent();
        assertEquals(node().getContainers("Fill1")[0].getUID(), holder.tabMain.getTitleAt(0));
        Gui.waitFor(() -> panel.model.getRowCount() == 1 && "Svc".equals(panel.model.getComponentName(0)));

        // Starting the component directly on the node leaves the refresh as the only path to the
        // tables; Svc's max of 3 allows this second instance.
        node().getContainers("Fill1")[0].startComponent("Svc");
        Gui.waitFor(() -> panel.model.getRowCount() == 2);
        Gui.waitFor(() -> "2".equals(model.getValueAt(rowOf(model, "Fill1"), ContainerModel.CURRENT_SERVICES)));
    }

    /**
     * Returns -1 when the container has no row; the loop leaves out the final TOTALS row.
     */
    static int rowOf(ContainerModel model, String container) {
        for (int i = 0; i < model.getRowCount() - 1; i++) {
            if (model.getContainerSummary(i).getContainerName().equals(container)) return i;
        }
        return -1;
    }

    /**
     * An empty hours field is refused with a message and the dialog stays open. Counts then change
     * and the messenger and daemon lists are edited while the args and bootstraps keep their
     * entries; reopening the dialog shows the saved values.
     */
    @Test
    public void configureChangesCountsAndKeepsEachList() throws Exception {
        // The tuning is built by hand rather than with create, so that it holds entries in every
        // list the dialog shows.
        ContainerTuning tuning = new ContainerTuning("Conf1");
        tuning.setDefaultInstanceCount(1);
        tuning.addCommandLineArg("DEVICE_ID=Conf1");
        tuning.addMessenger("m.One");
        tuning.addMessenger("m.Two");
        tuning.addDaemon("d.One");
        tuning.addBootStrap("b.One");
        node().updateContainerTuning(tuning);
        AppServerInternalFrame window = NodeSupport.open();
        NodeSupport.select("Conf1");

        later(() -> item("Container", "Configure...").doClick());
        ContainerTuningDlg dlg = Gui.waitFor(() -> Gui.showing(ContainerTuningDlg.class, "Configure Service Container"));
        later(() -> { dlg.edtHours.setText(""); dlg.btnOK.doClick(); }); // refused, the dialog stays open
        answer("Message", JOptionPane.OK_OPTION);
        Gui.onEdt(() -> {
            assertTrue(dlg.isShowing());
            dlg.edtHours.setText("2");
            dlg.edtInstance.setText("3");
            // The radio buttons choose which list lstArgs, edtArg, Save and Remove act on. Here
            // m.One is removed and m.Three added, so the messengers become m.Two and m.Three.
            dlg.rdoMessengers.doClick();
            dlg.lstArgs.setSelectedIndex(0);
            dlg.btnRemove.doClick();
            dlg.edtArg.setText("m.Three");
            dlg.btnSave.doClick();
            // Switching to daemons makes Save append d.Two after d.One, while bootstraps and args
            // stay untouched.
            dlg.rdoDaemons.doClick();
            dlg.edtArg.setText("d.Two");
            dlg.btnSave.doClick();
            dlg.btnOK.doClick();
            return null;
        });

        // getInstanceCount(null) is polled until the node holds 3; the next lines check the same
        // count for the current date.
        Gui.waitFor(() -> node().getContainerTuning("Conf1").getInstanceCount(null) == 3);
        ContainerTuning saved = node().getContainerTuning("Conf1");
        assertEquals(3, saved.getInstanceCount(new java.util.Date()));
        assertArrayEquals(new String[]{"DEVICE_ID=Conf1"}, saved.getCommandLineArgs());
        assertArrayEquals(new String[]{"m.Two", "m.Three"}, saved.getMessengers());
        assertArrayEquals(new String[]{"d.One", "d.Two"}, saved.getDaemons());
        assertArrayEquals(new String[]{"b.One"}, saved.getBootStraps());

        later(() -> item("Container", "Configure...").doClick());
        ContainerTuningDlg again = Gui.waitFor(() -> Gui.showing(ContainerTuningDlg.class, "Configure Service Container"));
        Gui.onEdt(() -> {
            // The reopened dialog reads the saved tuning back.
            assertEquals("3", again.edtInstance.getText());
            assertEquals("[m.Two, m.Three]", again.modelMessengers.toString());
            assertEquals("[b.One]", again.modelBootstraps.toString());
            again.btnCancel.doClick();
            return null;
        });
    }

    /**
     * Two Start requests create two instances, each with its own tab. The instance on tab 1 is
     * shut down from its tab and the other from its row on All Containers, after which no instance
     * runs.
     */
    @Test
    public void startThenShutDownAnInstanceFromItsTab() throws Exception {
        create("Run1", null, 0, 0);
        AppServerInternalFrame window = NodeSupport.open();
        NodeSupport.select("Run1");
        // Each Start shows the same message and adds one instance, so two clicks lead to two tabs
        // in the holder.
        for (int i = 0; i < 2; i++) {
            later(() -> item("Container", "Start").doClick());
            assertEquals("A container has been requested to start.", answer("Message", JOptionPane.OK_OPTION));
        }
        ContainerHolderPanel holder = (ContainerHolderPanel) NodeSupport.instance("Run1").getParent().getParent();
        Gui.waitFor(() -> holder.tabMain.getTabCount() == 2);

        // Selecting tab 1 makes Shutdown target that instance; the confirmation is titled "Run1: "
        // plus the tab's uid title.
        String stopped = Gui.onEdt(() -> { holder.tabMain.setSelectedIndex(1); return holder.tabMain.getTitleAt(1); });
        later(() -> item("Container", "Shutdown").doClick());
        assertEquals("This container has been requested to shutdown.", answer("Run1: " + stopped, JOptionPane.OK_OPTION));
        Gui.waitFor(() -> holder.tabMain.getTabCount() == 1 && holder.tabMain.indexOfTab(stopped) < 0);
        assertEquals(1, node().getContainers("Run1").length);

        String last = Gui.onEdt(() -> holder.tabMain.getTitleAt(0)); // and the other from its row on the All Containers tab
        // Tab 0 is All Containers; with the Run1 row selected, Shutdown targets the one remaining
        // instance, named by last.
        NodeSupport.act(() -> {
            window.getTabbedPane().setSelectedIndex(0);
            int row = rowOf((ContainerModel) containers(window).getModel(), "Run1");
            containers(window).setRowSelectionInterval(row, row);
            item("Container", "Shutdown").doClick();
        });
        assertEquals("This container has been requested to shutdown.", answer("Run1: " + last, JOptionPane.OK_OPTION));
        Gui.waitFor(() -> node().getContainers("Run1").length == 0);
    }

    /**
     * Because an instance is running, the Warning dialog is followed by a Shut Down question. No
     * keeps the tuning and tab. Yes stops the instance, then the tab, tuning and instance are gone
     * and All Containers at index 0 is selected.
     */
    @Test
    public void deleteFromItsTabIsRefusedWhileRunningThenStopsAndRemovesIt() throws Exception {
        create("Gone1", null, 0, 0);
        node().startContainer("Gone1");
        AppServerInternalFrame window = NodeSupport.open();
        NodeSupport.instance("Gone1");

        later(() -> item("Container", "Delete").doClick());
        answer("Warning", JOptionPane.OK_OPTION);
        // No cancels the delete; the wait below makes sure the question has closed before the node
        // is checked.
        answer("Shut Down", JOptionPane.NO_OPTION);
        Gui.waitFor(() -> Gui.showing(javax.swing.JDialog.class, "Shut Down") == null);
        assertNotNull(node().getContainerTuning("Gone1"));
        // The index is above 0 because index 0 is All Containers.
        assertTrue(Gui.onEdt(() -> window.getTabbedPane().indexOfTab("Gone1") > 0));

        String uid = node().getContainers("Gone1")[0].getUID();
        later(() -> item("Container", "Delete").doClick());
        answer("Warning", JOptionPane.OK_OPTION);
        answer("Shut Down", JOptionPane.YES_OPTION);
        // After Yes, the shutdown message titled with the container and uid appears before the
        // removal.
        answer("Gone1: " + uid, JOptionPane.OK_OPTION);
        Gui.waitFor(() -> window.getTabbedPane().indexOfTab("Gone1") < 0);
        // The removal adds no further Message dialog.
        assertNull(Gui.showing(javax.swing.JDialog.class, "Message"));
        assertEquals(0, (int) Gui.onEdt(() -> window.getTabbedPane().getSelectedIndex()));
        assertNull(node().getContainerTuning("Gone1"));
        assertEquals(0, node().getContainers("Gone1").length);
    }

    /** Waits until the container's tab is red (or not), looking from the tab left of it: a window colours the tabs
     * right of the shown one up to the first that has an exception. */
    static boolean flagged(AppServerInternalFrame window, String container, boolean red) throws Exception {
        Gui.onEdt(() -> { window.getTabbedPane().setSelectedIndex(window.getTabbedPane().indexOfTab(container) - 1); return null; });
        // Compares against the Color.red constant by reference, polling until the tab's state
        // equals the wanted one.
        return Gui.waitFor(() -> (window.getTabbedPane().getBackgroundAt(window.getTabbedPane().indexOfTab(container)) == Color.red) == red);
    }

    /**
     * A refused component start fills the error log and turns the container's tab red. The log
     * dialog shows the error, output and logging views, and clearing the error log empties it on
     * the node and removes the red. The event log shows the start and saves to a file, and while
     * no instance runs View Logs opens nothing.
     */
    @Test
    public void logsShowEventsAndErrorsAndClearingTheErrorLogClearsTheFlag() throws Exception {
        create("Log1", "Svc", 1, 1);
        node().startContainer("Log1");
        AppServerInternalFrame window = NodeSupport.open();
        NodeSupport.select("Log1");
        // Svc has max 1 and one instance already runs, so startComponent returns false and the
        // refusal goes to the error log.
        assertFalse(node().getContainers("Log1")[0].startComponent("Svc")); // refused: already at its maximum
        assertTrue(flagged(window, "Log1", true));
        Gui.onEdt(() -> { window.getTabbedPane().setSelectedIndex(0); return null; });

        JTable table = containers(window);
        NodeSupport.act(() -> {
            int row = rowOf((ContainerModel) table.getModel(), "Log1");
            table.setRowSelectionInterval(row, row);
            item("Container", "View Logs...").doClick();
        });
        // The dialog is found by type alone, with no title.
        ContainerLoggingDlg logs = Gui.waitFor(() -> Gui.showing(ContainerLoggingDlg.class, null));
        String uid = node().getContainers("Log1")[0].getUID(); // each log is shown whole, as the node keeps it
        // The node's own logs serve as the expected text: the err and out views must equal them
        // exactly.
        String err = new String(node().getErrorLogFileStream("Log1", uid).readAllBytes());
        String out = new String(node().getOutLogFileStream("Log1", uid).readAllBytes());
        assertTrue(err.contains("Start of component Svc refused") && out.contains("Configuration applied"));
        later(() -> { logs.rdoErr.doClick(); logs.btnRefresh.doClick(); });
        Gui.waitFor(() -> logs.txtLogging.getText().equals(err));
        later(() -> { logs.rdoOut.doClick(); logs.btnRefresh.doClick(); });
        Gui.waitFor(() -> logs.txtLogging.getText().equals(out));
        later(() -> { logs.rdoLogging.doClick(); logs.btnRefresh.doClick(); });
        // The logging view is only checked for containing "Refused", not for its whole text.
        Gui.waitFor(() -> logs.txtLogging.getText().contains("Refused"));

        later(() -> logs.btnClear.doClick());
        // Clearing asks for confirmation first, then reports in a Message dialog.
        answer("Clear Error Log", JOptionPane.YES_OPTION);
        answer("Message", JOptionPane.OK_OPTION);
        assertTrue(flagged(window, "Log1", false));
        assertEquals(0, node().getErrorLogFileSize("Log1", node().getContainers("Log1")[0].getUID()));
        Gui.onEdt(() -> { logs.dispose(); return null; });

        later(() -> {
            window.getTabbedPane().setSelectedIndex(0);
            // The Events button is on the All Containers tab, so tab 0 is selected within the same
            // action before the click.
            NodeSupport.button(window, "Events").doClick();
        });
        EventLoggingDlg events = Gui.waitFor(() -> Gui.showing(EventLoggingDlg.class, "View Event Logging"));
        later(() -> events.btnRefresh.doClick());
        Gui.waitFor(() -> events.txtLogging.getText().contains("Container started") && events.txtLogging.getText().contains("Log1"));
        File saved = new File("events-Log1.log");
        // Deleting any earlier file lets the length wait below tell when this save has written it.
        saved.delete();
        later(() -> events.btnSave.doClick());
        // Until the Save dialog shows, the supplier yields null and waitFor keeps polling; after
        // that, the chooser is taken from inside the dialog.
        JFileChooser chooser = Gui.waitFor(() -> Gui.showing(javax.swing.JDialog.class, "Save") == null ? null
                : find(Gui.showing(javax.swing.JDialog.class, "Save"), JFileChooser.class, c -> true));
        Gui.onEdt(() -> { chooser.setSelectedFile(saved.getAbsoluteFile()); chooser.approveSelection(); return null; });
        Gui.waitFor(() -> saved.length() > 0);
        // The saved file must hold exactly the text shown in the dialog.
        assertEquals(Gui.onEdt(() -> events.txtLogging.getText()), new String(Files.readAllBytes(saved.toPath())));

        node().shutdownContainer("Log1", node().getContainers("Log1")[0].getUID()); // no instance: its tab reads "updating..."
        NodeSupport.select("Log1");
        Gui.waitFor(() -> Gui.find(window, ContainerHolderPanel.class).isUpdating());
        // The click runs directly on the EDT, so once it returns the next line can check at once
        // that no log dialog opened.
        Gui.onEdt(() -> { item("Container", "View Logs...").doClick(); return null; });
        assertNull(Gui.showing(ContainerLoggingDlg.class, null));
    }

    /**
     * With two Svc instances, Node... > Available makes every component unavailable and then
     * available again, and column 2 of the table follows each change. The panel's total
     * transactions match the sum of column 3, and the Graph items stay enabled only while the
     * window is open.
     */
    @Test
    public void availableOffAndOnReachesEveryComponentAndGraphMenuFollowsTheWindow() throws Exception {
        create("Avail1", "Svc", 2, 2);
        node().startContainer("Avail1");
        NodeSupport.open();
        ContainerPanel panel = NodeSupport.instance("Avail1");
        Gui.waitFor(() -> panel.model.getRowCount() == 2);
        assertTrue(item("Graph", "Vitals...").isEnabled() && item("Graph", "Percentages...").isEnabled());

        later(() -> item("Node...", "Available").doClick());
        assertEquals("All components have been made unavailable.", answer("Message", JOptionPane.OK_OPTION));
        // Column 2 holds each row's Boolean availability, and both instances must change.
        Gui.waitFor(() -> Boolean.FALSE.equals(panel.model.getValueAt(0, 2)) && Boolean.FALSE.equals(panel.model.getValueAt(1, 2)));
        // The node confirms the second instance as well, not only the table.
        assertFalse(node().getContainers("Avail1")[0].getCMSComponents("Svc")[1].isAvailable());

        later(() -> item("Node...", "Available").doClick());
        assertEquals("All components are now available.", answer("Message", JOptionPane.OK_OPTION));
        Gui.waitFor(() -> Boolean.TRUE.equals(panel.model.getValueAt(0, 2)) && Boolean.TRUE.equals(panel.model.getValueAt(1, 2)));
        // The positive check keeps the test from passing on zero counts alone.
        Gui.waitFor(() -> panel.getTotalTxns() > 0 && panel.getTotalTxns() // the Total Txns column, summed
                == Long.parseLong((String) panel.model.getValueAt(0, 3)) + Long.parseLong((String) panel.model.getValueAt(1, 3)));

        // Disposing the node window is what must disable the Graph items.
        Gui.onEdt(() -> { NodeSupport.window.dispose(); return null; });
        assertFalse(item("Graph", "Vitals...").isEnabled());
    }
}
