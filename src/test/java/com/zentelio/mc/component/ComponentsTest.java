/*
 * Tests the Component menu and the New button of a running container's component table through
 * Swing, then checks each outcome in the table and directly on the node through node(). Each test
 * creates its own container tuning with create. running then starts that container, opens the node
 * window and waits for the table to reach the expected row count. menu selects a row and clicks a
 * Component menu item through NodeSupport.act. Clicks that open modal dialogs go through later,
 * and the dialogs are answered with answer or found with Gui.waitFor. tearDown closes the window
 * after every test, and removeContainers stops and removes the four containers once the class
 * ends.
 */
package com.zentelio.mc.component;

import static com.zentelio.mc.container.NodeSupport.answer;
import static com.zentelio.mc.container.NodeSupport.create;
import static com.zentelio.mc.container.NodeSupport.item;
import static com.zentelio.mc.container.NodeSupport.later;
import static com.zentelio.mc.container.NodeSupport.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;

import com.zentelio.cr.node.ComponentTuning;
import com.zentelio.mc.Gui;
import com.zentelio.mc.container.ContainerPanel;
import com.zentelio.mc.container.NodeSupport;

public class ComponentsTest {

    /**
     * Runs once after all tests, because the containers live on the node rather than in the window
     * and would otherwise remain for later test classes.
     */
    @AfterClass
    public static void removeContainers() throws Exception {
        NodeSupport.remove("Comp1", "Comp2", "Comp3", "Comp4");
    }

    /**
     * Closes the node window and any other windows after every test, so the next call to running
     * opens a new main window.
     */
    @After
    public void tearDown() throws Exception {
        NodeSupport.close();
    }

    /** The instance's component table, once the container runs and the table has that many rows. */
    static JTable running(String container, int rows) throws Exception {
        // The container is started directly on the node rather than through the Container menu, so
        // these tests exercise only the component table.
        node().startContainer(container);
        NodeSupport.open();
        JTable table = NodeSupport.table(NodeSupport.instance(container));
        // Rows come from the window's periodic refresh (every 0.5 s, set in open), so the expected
        // count is awaited rather than read at once; for example, Comp2, created with min 1,
        // expects one row.
        Gui.waitFor(() -> table.getRowCount() == rows);
        return table;
    }

    /** Selects the row and runs the Component menu item, as the user does. */
    static void menu(JTable table, int row, String text) throws Exception {
        // Waits for the item to become enabled, because a click on a disabled item would not fire
        // its action.
        Gui.waitFor(() -> item("Component", text).isEnabled());
        // Selection and click run together inside act, which repeats them if a refresh rebuilt the
        // table, dropped the selection and the program asked for a row.
        NodeSupport.act(() -> {
            table.setRowSelectionInterval(row, row);
            item("Component", text).doClick();
        });
    }

    /**
     * Tests read instance uids by row from this model.
     */
    static ComponentModel model(JTable table) {
        return (ComponentModel) table.getModel();
    }

    /**
     * The New button opens a file chooser, and the chosen file fills the Add Component dialog. OK
     * then stores the tuning on the node and starts an instance, whose startup line shows in its
     * log.
     */
    @Test
    public void newFromACfgFileAddsTheComponentWhichStartsAndLogs() throws Exception {
        // A null component gives a container with no component tuning, so the table starts with
        // zero rows.
        create("Comp1", null, 0, 0);
        JTable table = running("Comp1", 0);
        // The file is written to the working directory, yet the dialog's argument list shows it by
        // file name only, as CONFIG_FILE=svc.cfg.
        File cfg = new File("svc.cfg").getAbsoluteFile();
        Files.write(cfg.toPath(), "REMOTE_NAME=CfgService\nCLIENT_IMPL=standin.SampleRMIClient\n".getBytes());

        // The New button is looked up by text inside the ContainerPanel that holds the table. The
        // click goes through later because the chooser it opens is modal and would block this
        // thread.
        later(() -> NodeSupport.button(javax.swing.SwingUtilities.getAncestorOfClass(ContainerPanel.class, table), "New").doClick());
        JDialog files = Gui.waitFor(() -> Gui.showing(JDialog.class, "Choose Component Config File"));
        JFileChooser chooser = Gui.find(files, JFileChooser.class);
        // approveSelection closes the chooser as if the user had confirmed the selected file.
        Gui.onEdt(() -> { chooser.setSelectedFile(cfg); chooser.approveSelection(); return null; });
        ComponentTuningDlg dlg = Gui.waitFor(() -> Gui.showing(ComponentTuningDlg.class, "Add Component"));
        Gui.onEdt(() -> {
            assertEquals("CfgService", dlg.edtName.getText());
            assertEquals("standin.SampleRMIServerImpl", dlg.edtClass.getText());
            assertEquals("[CONFIG_FILE=svc.cfg]", dlg.modelArg.toString());
            // Only the maximum changes; the node reports it back below through getDefaultMaxCount
            // as 2.
            dlg.edtMax.setText("2");
            dlg.btnOK.doClick();
            return null;
        });

        // The tuning reaches the node only after OK has been handled, so its arrival is awaited
        // before it is read.
        Gui.waitFor(() -> node().getContainerTuning("Comp1").getComponentTuning("CfgService") != null);
        ComponentTuning ct = node().getContainerTuning("Comp1").getComponentTuning("CfgService");
        assertEquals("standin.SampleRMIServerImpl", ct.getComponentClassName());
        assertEquals(2, ct.getDefaultMaxCount());
        assertEquals("svc.cfg", ct.getProperties().getProperty("CONFIG_FILE"));
        // Takes the uid of the first running CfgService instance; row 0 must show the same uid,
        // which proves the row belongs to that instance.
        String uid = node().getContainers("Comp1")[0].getComponentVitals("CfgService")[0].getUID();
        Gui.waitFor(() -> table.getRowCount() == 1 && uid.equals(model(table).getComponentUid(0)));

        menu(table, 0, "View Logs...");
        ComponentLoggingDlg logs = Gui.waitFor(() -> Gui.showing(ComponentLoggingDlg.class, "View Log File - CfgService"));
        // Refresh reloads the log text, and the wait looks for the start line that names this
        // instance's uid.
        later(() -> logs.btnRefresh.doClick());
        Gui.waitFor(() -> logs.txtLogging.getText().contains("Component CfgService instance " + uid + " started"));
    }

    /**
     * OK with a class that is not a component class raises "Incorrect Class" and leaves the dialog
     * open. A valid class with min and max 2 and a TIMEOUT argument is then stored, and a second
     * instance appears.
     */
    @Test
    public void configureRefusesANonComponentClassThenAppliesTheCounts() throws Exception {
        create("Comp2", "Svc", 1, 1);
        JTable table = running("Comp2", 1);
        menu(table, 0, "Configure...");
        ComponentTuningDlg dlg = Gui.waitFor(() -> Gui.showing(ComponentTuningDlg.class, "Configure Component"));
        // Runs through later because the refusal message is modal.
        later(() -> { dlg.edtClass.setText("java.lang.String"); dlg.btnOK.doClick(); });
        answer("Incorrect Class", JOptionPane.OK_OPTION);
        Gui.onEdt(() -> {
            // The dialog is still showing after the refusal, so the edits below go to the same
            // dialog.
            assertTrue(dlg.isShowing());
            dlg.edtClass.setText("standin.SampleRMIServerImpl");
            dlg.edtMin.setText("2");
            dlg.edtMax.setText("2");
            // Selecting TIMEOUT=30 and pressing Save adds it to the argument list before OK; the
            // node then reports the TIMEOUT property as "30".
            dlg.cboArg.setSelectedItem("TIMEOUT=30");
            dlg.btnSave.doClick();
            dlg.btnOK.doClick();
            return null;
        });

        // A min count of 2 on the node is the sign that the new tuning has arrived.
        Gui.waitFor(() -> node().getContainerTuning("Comp2").getComponentTuning("Svc").getDefaultMinCount() == 2);
        assertEquals("30", node().getContainerTuning("Comp2").getComponentTuning("Svc").getProperties().getProperty("TIMEOUT"));
        // Raising min from 1 to 2 makes the node start another instance, which adds a second row.
        Gui.waitFor(() -> table.getRowCount() == 2);
    }

    /**
     * With max 2, the first Start raises the count from 1 to 2 and the second Start is refused.
     * Shutting down row 1 then leaves one instance, whose uid differs from the stopped one.
     */
    @Test
    public void startIsRefusedAtTheMaximumAndShutdownStopsTheChosenInstance() throws Exception {
        create("Comp3", "Svc", 1, 2);
        JTable table = running("Comp3", 1);
        menu(table, 0, "Start");
        // answer returns the message text, so the exact success wording is checked.
        assertEquals("The component has been successfully started.", answer("Message", JOptionPane.OK_OPTION));
        Gui.waitFor(() -> node().getContainers("Comp3")[0].getCMSComponents("Svc").length == 2);
        menu(table, 0, "Start");
        // Two instances already run, the maximum of 2, so this Start fails.
        assertEquals("Component failed to start.", answer("Message", JOptionPane.OK_OPTION));
        Gui.waitFor(() -> table.getRowCount() == 2);

        // The uid is read on the EDT, where the model is updated, before the shutdown changes the
        // rows.
        String uid = Gui.onEdt(() -> model(table).getComponentUid(1));
        menu(table, 1, "Shutdown");
        // Shutdown shows a confirmation dialog first, then a message dialog.
        answer("Shutdown Component", JOptionPane.OK_OPTION);
        assertTrue(answer("Message", JOptionPane.OK_OPTION).startsWith("The request to shutdown the component has been successfully sent."));
        // The remaining row must be a different instance from the one shut down.
        Gui.waitFor(() -> table.getRowCount() == 1 && !uid.equals(model(table).getComponentUid(0)));
        assertEquals(1, node().getContainers("Comp3")[0].getCMSComponents("Svc").length);
    }

    /**
     * With min and max both 2, two instances run. Delete, confirmed at the Warning dialog, removes
     * the component tuning, stops both instances and empties the table.
     */
    @Test
    public void deleteRemovesTheComponentAndStopsItsInstances() throws Exception {
        create("Comp4", "Svc", 2, 2);
        JTable table = running("Comp4", 2);
        menu(table, 0, "Delete");
        answer("Warning", JOptionPane.OK_OPTION);
        Gui.waitFor(() -> node().getContainerTuning("Comp4").getComponentNames().length == 0);
        assertEquals(0, node().getContainers("Comp4")[0].getCMSComponents("Svc").length);
        Gui.waitFor(() -> table.getRowCount() == 0);
    }
}
