/*
 * Runs the Naming Browser inside a real MainFrame against the hosts started by Gui.startHosts.
 * Tests cover the component table, sorting, reconnecting, the address combo with saved lists, the
 * connect error dialog and Graph > Vitals. setUp sets both update delays to 60000 and empties the
 * four saved address lists through system properties before building the frame; tests then set the
 * lists they need. Helpers read model columns on the event thread, find menus and items by their
 * text, and list the desktop's internal frames.
 */
package com.zentelio.mc.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zentelio.mc.ConnectAddress;
import com.zentelio.mc.ConnectDlg;
import com.zentelio.mc.Gui;
import com.zentelio.mc.MainFrame;
import com.zentelio.mc.graphing.GraphContainerInternalFrame;

/** The jobs of the Naming Browser against the stand-in naming service. */
public class NamingBrowserTest {
    /**
     * The naming service at PORTS[2]; its toString is what window titles and saved lists are
     * compared against.
     */
    static final ConnectAddress ADDR = new ConnectAddress("127.0.0.1", Gui.PORTS[2], "NamingService");
    MainFrame frame;

    @Before
    public void setUp() throws Exception {
        Gui.startHosts();
        System.setProperty("UPDATE_DELAY_ONLINE", "60000");
        System.setProperty("UPDATE_DELAY_OFFLINE", "60000");
        for (String list : new String[] {"MONITOR", "CLIENT_ADDRESS", "MESSAGE_ADDRESS", "NAMING_SERVICES"}) {
            System.setProperty(list + ".LIST", "");
        }
        // The frame is built and shown on the event thread with fixed bounds of 1000 by 800.
        frame = Gui.onEdt(() -> {
            MainFrame f = new MainFrame();
            f.setBounds(0, 0, 1000, 800);
            f.setVisible(true);
            return f;
        });
    }

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    NamingBrowserFrame open() throws Exception {
        NamingBrowserFrame b = Gui.onEdt(() -> frame.showNamingBrowser(ADDR));
        // Returns only after at least three rows are listed, the number of names the first test
        // checks for.
        Gui.waitFor(() -> b.model.getRowCount() >= 3);
        return b;
    }

    static List<Object> column(NamingBrowserFrame b, int col) throws Exception {
        // Copies one model column in row order on the event thread; the sort test compares this
        // model order.
        return Gui.onEdt(() -> {
            List<Object> values = new ArrayList<Object>();
            for (int row = 0; row < b.model.getRowCount(); row++) values.add(b.model.getValueAt(row, col));
            return values;
        });
    }

    static JMenuItem item(JMenu menu, String text) {
        // Searches only the menu's direct components and returns null when no item has the text. A
        // JMenu is also a JMenuItem, so the result can be a submenu.
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
        }
        return null;
    }

    JMenu menu(String text) {
        // Returns null when the bar has no menu with that text.
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            if (text.equals(frame.getJMenuBar().getMenu(i).getText())) return frame.getJMenuBar().getMenu(i);
        }
        return null;
    }

    JInternalFrame[] frames() throws Exception {
        return Gui.onEdt(() -> Gui.find(frame.getContentPane(), JDesktopPane.class).getAllFrames());
    }

    @Test
    public void connectListsComponentsWithCountsPropertiesAndKeepsDebugAcrossReconnect() throws Exception {
        NamingBrowserFrame b = open();
        List<Object> names = column(b, NamingBrowserModel.COMPONENT_NAME);
        assertTrue(names.containsAll(Arrays.asList("NodeMonitorServices", "ClientManage", "MessageMonitor")));
        // The INSTANCES column holds the count as text, and NodeMonitorServices must show "1".
        assertEquals("1", column(b, NamingBrowserModel.INSTANCES).get(names.indexOf("NodeMonitorServices")));
        assertEquals(String.valueOf(Gui.PORTS[2]), b.edtNamingPort.getText());
        assertEquals("24", b.fldHoursHistory.getText());

        // Toggles debug, closes the browser and reads the new state in one event-thread run; a
        // fresh browser must start with that same state.
        boolean debug = Gui.onEdt(() -> { b.chkDebug.doClick(); b.dispose(); return b.chkDebug.isSelected(); });
        NamingBrowserFrame again = open();
        assertEquals(debug, again.chkDebug.isSelected());
    }

    @Test
    public void connectWithNoAddressListYetListsTheAddress() throws Exception {
        System.clearProperty("NAMING_SERVICES.LIST");
        SwingUtilities.invokeLater(() -> frame.showNamingBrowser(ADDR));
        // String.valueOf turns a still-missing property into "null", so the wait continues until
        // the connect writes a list holding the address.
        Gui.waitFor(() -> String.valueOf(System.getProperty("NAMING_SERVICES.LIST")).contains(ADDR.toString()));
        NamingBrowserFrame b = (NamingBrowserFrame) frames()[0];
        assertEquals("Naming Browser: " + ADDR, b.getTitle());
        Gui.waitFor(() -> b.model.getRowCount() >= 3);
    }

    @Test
    public void reconnectLeavesNoSelectionOnRowsItCleared() throws Exception {
        NamingBrowserFrame b = open();
        // Selecting row 2 and reconnecting in one event-thread task lets the check see the state
        // right after connect. Any remaining selection must be below the new row count, and -1,
        // meaning no selection, also passes.
        int[] selectedAndCount = Gui.onEdt(() -> {
            b.tblList.setRowSelectionInterval(2, 2);
            b.connect(ADDR);
            return new int[] {b.tblList.getSelectedRow(), b.model.getRowCount()};
        });
        assertTrue(selectedAndCount[0] < selectedAndCount[1]);
    }

    @Test
    public void doubleClickOnHeaderSortsThenReverses() throws Exception {
        NamingBrowserFrame b = open();
        List<Object> sorted = column(b, NamingBrowserModel.COMPONENT_NAME);
        // The expected order is the names' natural order (null comparator). The first header
        // double-click must produce it, and the second must produce its reverse.
        Collections.sort(sorted, null);
        for (int pass = 0; pass < 2; pass++) {
            Gui.onEdt(() -> {
                JTableHeader header = b.tblList.getTableHeader();
                Rectangle r = header.getHeaderRect(NamingBrowserModel.COMPONENT_NAME);
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                        r.x + r.width / 2, r.y + r.height / 2, 2, false, MouseEvent.BUTTON1));
                return null;
            });
            assertEquals(sorted, column(b, NamingBrowserModel.COMPONENT_NAME));
            Collections.reverse(sorted);
        }
    }

    /** Types an address in the combo and presses Enter. */
    static void type(NamingBrowserFrame b, String address) {
        SwingUtilities.invokeLater(() -> {
            b.cboAddress.getEditor().setItem(address);
            ((JTextField) b.cboAddress.getEditor().getEditorComponent()).postActionEvent();
        });
    }

    @Test
    public void emptyBrowserComboConnectsSavedEntryRefusesDeadAddressAndKeepsTheSavedList() throws Exception {
        int dead;
        // Binds port 0 to get a free port, then closes the socket so nothing listens there and a
        // connect to it fails.
        try (ServerSocket free = new ServerSocket(0)) {
            dead = free.getLocalPort();
        }
        String[] saved = {"127.0.0.1:" + Gui.PORTS[0] + "/MessageMonitor", "127.0.0.1:" + Gui.PORTS[0] + "/NodeMonitorServices(node)",
            "127.0.0.1:" + Gui.PORTS[1] + "/IClientManage", ADDR + "(rns)", "127.0.0.2:" + dead + "/NamingService"};
        System.setProperty("MESSAGE_ADDRESS.LIST", saved[0]);
        System.setProperty("MONITOR.LIST", saved[1]);
        System.setProperty("CLIENT_ADDRESS.LIST", saved[2]);
        System.setProperty("NAMING_SERVICES.LIST", saved[3] + "," + saved[4]);

        // File > Node... > Naming Browser... opens a browser with no address.
        Gui.onEdt(() -> { item((JMenu) item(menu("File"), "Node..."), "Naming Browser...").doClick(); return null; });
        NamingBrowserFrame b = (NamingBrowserFrame) frames()[0];
        assertEquals("Naming Browser", b.getTitle());
        assertTrue(b.cboAddress.isShowing());
        // The combo offers the two NAMING_SERVICES entries, and none is selected yet.
        assertEquals(2, b.cboAddress.getItemCount());
        assertNull(b.cboAddress.getSelectedItem());

        // Picking a saved entry connects, and the title then gains the address.
        SwingUtilities.invokeLater(() -> b.cboAddress.setSelectedItem(saved[3]));
        Gui.waitFor(() -> b.model.getRowCount() >= 3);
        assertEquals("Naming Browser: " + ADDR, b.getTitle());

        type(b, "127.0.0.1:" + Gui.PORTS[2]);
        // Typing an address that is already listed must not add a combo entry, so the count stays
        // 2.
        assertEquals(2, (int) Gui.onEdt(b.cboAddress::getItemCount));
        type(b, "127.0.0.1:" + dead);
        JDialog message = Gui.waitFor(() -> Gui.showing(JDialog.class, "NamingService Browser"));
        // The error message names the typed address with /NamingService appended.
        assertEquals("Unable to connect to Naming Services. Address: 127.0.0.1:" + dead + "/NamingService",
                Gui.onEdt(() -> Gui.find(message.getContentPane(), JOptionPane.class).getMessage()));
        Gui.onEdt(() -> { message.dispose(); return null; });
        // Waits half a second after the dismiss to check that no second copy of the dialog
        // appears.
        Thread.sleep(500);
        assertNull("the message shows once", Gui.onEdt(() -> Gui.showing(JDialog.class, "NamingService Browser")));

        Set<String> listed = Gui.onEdt(() -> {
            // A new ConnectDlg must list every saved entry from all four lists with its alias;
            // they are gathered as a set, so order is not checked.
            ConnectDlg dlg = new ConnectDlg(frame, "Select Node to Connect");
            JList<?> list = Gui.find(dlg.getContentPane(), JList.class);
            Set<String> all = new HashSet<String>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                all.add(((ConnectAddress) list.getModel().getElementAt(i)).toStringWithAlias());
            }
            Gui.find(dlg.getContentPane(), JTextField.class).setText("127.0.0.2"); // typed: the saved row and its type are chosen
            assertEquals(saved[4], ((ConnectAddress) list.getSelectedValue()).toStringWithAlias());
            assertEquals("NamingService", Gui.find(dlg.getContentPane(), javax.swing.JComboBox.class).getSelectedItem());
            dlg.dispose();
            return all;
        });
        assertEquals(new HashSet<String>(Arrays.asList(saved)), listed);
    }

    @Test
    public void graphVitalsOnThisWindowGraphsTheNamingServiceVitals() throws Exception {
        open();
        JMenuItem vitals = item(menu("Graph"), "Vitals...");
        // Graph > Vitals... must be enabled once a browser is open.
        assertTrue(vitals.isEnabled());
        Gui.onEdt(() -> { vitals.doClick(); return null; });
        // Takes the first GraphContainerInternalFrame among the desktop frames; get throws if no
        // graph frame opened.
        GraphContainerInternalFrame graph = (GraphContainerInternalFrame) Arrays.stream(frames())
                .filter(f -> f instanceof GraphContainerInternalFrame).findFirst().get();
        assertTrue(graph.getTitle().startsWith("Graphing Container: " + ADDR));
        JMenu shown = (JMenu) item(graph.getJMenuBar().getMenu(0), "Show Container");
        // Waits until the Show Container menu lists the service's UID, NamingService@ followed by
        // its port.
        Gui.waitFor(() -> item(shown, "UID: NamingService@" + Gui.PORTS[2]) != null);
        assertEquals("NamingService", graph.getContainerName());
    }
}
