package com.zentelio.mc.container;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.zentelio.cr.node.ComponentTuning;
import com.zentelio.cr.node.ContainerTuning;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.mc.ConnectAddress;
import com.zentelio.mc.Gui;
import com.zentelio.mc.MainFrame;
import com.zentelio.mc.TuningHelper;
import com.zentelio.mc.server.AppServerInternalFrame;

/** Test support: a main window connected to the stand-in node running in this JVM. */
public class NodeSupport {
    public static final ConnectAddress NODE = new ConnectAddress("127.0.0.1", Gui.PORTS[0], "NodeMonitorServices");
    public static MainFrame main;
    public static AppServerInternalFrame window;

    /** Starts the stand-ins, then opens the node window as File > Node... > Monitor... does (refreshing every 0.5 s). */
    public static AppServerInternalFrame open() throws Exception {
        Gui.startHosts();
        System.setProperty("MONITOR.LIST", "");
        // Both refresh delays are 500 ms, so the polled waits in the tests stay short.
        System.setProperty("UPDATE_DELAY_ONLINE", "500");
        System.setProperty("UPDATE_DELAY_OFFLINE", "500");
        System.setProperty("user.manifest_dir", "manifests");
        // Swing components are built and shown on the event thread.
        main = Gui.onEdt(() -> {
            MainFrame frame = new MainFrame();
            frame.setVisible(true);
            return frame;
        });
        window = Gui.onEdt(() -> main.showAppInternalFrame(NODE));
        return window;
    }

    public static void close() throws Exception {
        // window is null when the test never called open(); Gui.closeAll() still runs.
        if (window != null) Gui.onEdt(() -> { window.dispose(); return null; });
        Gui.closeAll();
    }

    public static INodeMonitor node() throws Exception {
        // Also starts the hosts, so tests can use the node before calling open().
        Gui.startHosts();
        return TuningHelper.lookupMonitor("rmi://" + NODE);
    }

    /** Stops and removes the containers, so that other tests find the node as it was. */
    public static void remove(String... containers) throws Exception {
        for (String name : containers) {
            // Every running instance is shut down before the tuning is removed.
            for (com.zentelio.cr.node.ICMSContainer c : node().getContainers(name)) node().shutdownContainer(name, c.getUID());
            node().removeContainerTuning(name);
        }
    }

    /** A container tuning on the node with one sample component, min..max instances. */
    public static void create(String container, String component, int min, int max) throws Exception {
        ContainerTuning tuning = new ContainerTuning(container);
        // One instance per container by default, so startContainer gives a single instance tab.
        tuning.setDefaultInstanceCount(1);
        tuning.setHoursOfHistory(1);
        // A null component gives a container with no components; min and max are then ignored.
        if (component != null) {
            ComponentTuning ct = new ComponentTuning(component);
            ct.setComponentClassName("standin.SampleRMIServerImpl");
            ct.setDefaultMinCount(min);
            ct.setDefaultMaxCount(max);
            tuning.addComponentTuning(ct);
        }
        node().updateContainerTuning(tuning);
    }

    /** Shows the container's tab, once the window has a tab for every container of the node. */
    public static void select(String container) throws Exception {
        // The +1 is the All Containers tab at index 0, which comes before one tab per container.
        int count = node().getAllContainerNames().length + 1;
        // At least, not exactly: other tests' containers may still be on the node.
        Gui.waitFor(() -> window.getTabbedPane().getTabCount() >= count);
        Gui.onEdt(() -> { window.getTabbedPane().setSelectedIndex(window.getTabbedPane().indexOfTab(container)); return null; });
    }

    /** Shows the container's tab and gives its running instance's panel, once the window has one. */
    public static ContainerPanel instance(String container) throws Exception {
        select(container);
        ContainerHolderPanel holder = Gui.waitFor(() -> Gui.find(window, ContainerHolderPanel.class));
        // While the holder is updating, the selected tab is not an instance panel yet, so null
        // keeps the wait going.
        return Gui.waitFor(() -> holder.isUpdating() ? null : (ContainerPanel) holder.tabMain.getSelectedComponent());
    }

    public static JTable table(ContainerPanel panel) {
        return panel.tblComp;
    }

    /** The option pane of the showing dialog so titled. */
    public static JOptionPane pane(String title) throws Exception {
        JDialog dialog = Gui.waitFor(() -> Gui.showing(JDialog.class, title));
        return Gui.find(dialog, JOptionPane.class);
    }

    /** Answers the showing option dialog so titled (OK for a message) and gives its message. */
    public static String answer(String title, int option) throws Exception {
        JOptionPane pane = pane(title);
        // Setting the value closes the option dialog just as the user's button would.
        Gui.onEdt(() -> { pane.setValue(option); return null; });
        // Waits until it is hidden, so a following answer() with the same title cannot find this
        // dialog again.
        Gui.waitFor(() -> !pane.isShowing());
        return String.valueOf(pane.getMessage());
    }

    /** Runs a user action that may open modal dialogs. */
    public static void later(Runnable action) {
        // Returns at once, so a modal dialog opened by the action does not block the test thread,
        // which then answers it.
        SwingUtilities.invokeLater(action);
    }

    /**
     * Selects a row and acts on it; again when the window's refresh, which rebuilds its tables, took the selection
     * away first and the program asks for one.
     */
    public static void act(Runnable selectAndAct) throws Exception {
        // The action must open some dialog; act() waits for one after every try.
        for (int tries = 0; ; tries++) {
            later(selectAndAct);
            JDialog shown = Gui.waitFor(() -> Gui.showing(JDialog.class, null));
            JOptionPane pane = Gui.find(shown, JOptionPane.class);
            // Gives up after five tries. A dialog that is not a selection prompt is left showing
            // for the caller.
            if (tries == 4 || pane == null || !String.valueOf(pane.getMessage()).matches(".*(must be selected|must select|Please select).*")) {
                return;
            }
            // Dismisses the selection prompt before selecting again.
            answer(shown.getTitle(), JOptionPane.OK_OPTION);
        }
    }

    /** The main window's menu item under that menu. */
    public static JMenuItem item(String menu, String text) {
        // The first match across the menu bar wins; null when no such item exists.
        for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
            JMenuItem found = find(main.getJMenuBar().getMenu(i), menu, text, false);
            if (found != null) return found;
        }
        return null;
    }

    private static JMenuItem find(JMenu m, String menu, String text, boolean inside) {
        // Once inside the named menu, its submenus count too, so items nested under it are found.
        inside |= m.getText().equals(menu);
        for (Component c : m.getMenuComponents()) {
            if (c instanceof JMenu) {
                JMenuItem found = find((JMenu) c, menu, text, inside);
                if (found != null) return found;
            } else if (inside && c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        return null;
    }

    /** The first component of that type whose text starts so (buttons, radio buttons). */
    public static javax.swing.AbstractButton button(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof javax.swing.AbstractButton && ((javax.swing.AbstractButton) c).getText().startsWith(text)) {
                return (javax.swing.AbstractButton) c;
            }
            if (c instanceof Container) {
                javax.swing.AbstractButton b = button((Container) c, text);
                if (b != null) return b;
            }
        }
        return null;
    }
}
