/*
 * Exercises the network view window that the message monitor connection opens. It shows a tree of
 * group icons starting from the root, expanded one level per double-click, joined by painted lines
 * and refreshed from the monitor. The popup actions on the icons are covered too: hiding children,
 * connecting to the process behind a leaf, assigning icons that persist across a restart, and
 * launching the object inspector. Most tests start the hosts and a main frame through Messaging,
 * which sets the update delays to 200.
 */
package com.zentelio.mc.messaging;

import static com.zentelio.mc.messaging.Messaging.STORE;
import static com.zentelio.mc.messaging.Messaging.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.rmi.NotBoundException;

import javax.imageio.ImageIO;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.zentelio.cr.node.IReceivedMessageGroup;
import com.zentelio.cr.node.ReceivedMessageContainer;
import com.zentelio.cr.util.ObjectStore;
import com.zentelio.mc.Gui;
import com.zentelio.mc.MainFrame;
import com.zentelio.mc.PasswordDlg;
import com.zentelio.mc.TuningHelper;
import com.zentelio.mc.client.ClientBrowserFrame;
import com.zentelio.mc.naming.NamingBrowserFrame;
import com.zentelio.mc.server.AppServerInternalFrame;

/** The jobs of the message monitor window: the group tree and the popup on its icons. */
public class NetworkViewTest {

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    @Test
    public void connectShowsTheRootExpandsLevelByLevelWithLinesRefreshesAndHidesChildren() throws Exception {
        Gui.startHosts();
        try { // the naming service now has an exception in its error log
            // Looking up a name that is not bound makes the naming service log an exception, so
            // its leaf icon must later carry BORDER_EXCEPTION.
            TuningHelper.getNamingService("127.0.0.1", Gui.PORTS[2]).getRemoteStubListByName("NoSuchComponent");
        } catch (NotBoundException expected) {
        }
        NetworkViewFrame view = Messaging.open(Messaging.mainFrame(), "");
        // With an empty last node, only the root icon is shown at first.
        assertEquals(1, view.pnlIcons.getComponentCount());
        Messaging.expand(view, "Company");
        Gui.waitFor(() -> icon(view, "Region1"));
        // Expanding adds one level only: Region1 appears, but its child Store1 does not.
        assertNull(icon(view, "Store1"));
        Messaging.expand(view, "Region1");
        Gui.waitFor(() -> icon(view, "Store1"));
        Messaging.expand(view, "Store1");
        NetworkIcon node = Gui.waitFor(() -> icon(view, "NodeMonitor"));
        assertSame(NetworkIcon.BORDER_EXCEPTION, icon(view, "NamingService").getBorder());

        String[] names = {"Company", "Region1", "Store1", "NodeMonitor"};
        BufferedImage lines = Gui.onEdt(() -> {
            // Layout is forced so the connect locations match what the painter draws. The
            // overlay's second component paints the lines and is drawn into an offscreen RGB
            // image.
            view.pnlIcons.doLayout();
            Component painter = view.pnlOverlay.getComponent(1);
            BufferedImage img = new BufferedImage(painter.getWidth(), painter.getHeight(), BufferedImage.TYPE_INT_RGB);
            painter.paint(img.getGraphics());
            return img;
        });
        for (int i = 1; i < names.length; i++) {
            // Example: connect points (10, 20) and (30, 60) give the midpoint (20, 40), which must
            // be black for the line between the two icons.
            Point a = icon(view, names[i - 1]).getConnectLocation(), b = icon(view, names[i]).getConnectLocation();
            assertTrue(names[i] + " is joined to its parent", black(lines, (a.x + b.x) / 2, (a.y + b.y) / 2));
        }
        // The union of all icon bounds must fit within the panel's preferred size.
        Rectangle icons = new Rectangle(view.pnlIcons.getComponent(0).getBounds());
        for (Component c : view.pnlIcons.getComponents()) icons.add(c.getBounds());
        Dimension preferred = Gui.onEdt(view.pnlIcons::getPreferredSize);
        assertTrue(icons.width <= preferred.width && icons.y + icons.height <= preferred.height);

        String name = "Refresh" + System.currentTimeMillis();
        // The published message must show up in the NodeMonitor icon's group without any click,
        // through the periodic refresh.
        Messaging.monitor().publishMessage(Messaging.store(name, STORE, null));
        Gui.waitFor(() -> ((ReceivedMessageContainer) node.getReceivedMessageGroup()).getMessages().containsKey(name));

        // Hide Children keeps the clicked icon and removes every icon below it.
        Messaging.popup(icon(view, "Region1"), "Hide Children", false);
        assertNotNull(icon(view, "Region1"));
        assertNull(icon(view, "Store1"));
        assertNull(icon(view, "NodeMonitor"));
    }

    /**
     * True when any pixel of the 3x3 block centred on (x, y) is pure black; the mask drops the
     * alpha byte. Checking the neighbours lets a line be one pixel off. x and y must lie at least
     * one pixel inside the image, or getRGB throws.
     */
    private static boolean black(BufferedImage img, int x, int y) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if ((img.getRGB(x + dx, y + dy) & 0xffffff) == 0) return true;
            }
        }
        return false;
    }

    @Test
    public void hideChildrenHidesTheIconsOfTheReopenedPath() throws Exception {
        // The tree reopens down to NodeMonitor, so icons at every level are present before hiding
        // from the root.
        NetworkViewFrame view = Messaging.open(Messaging.mainFrame(), STORE + ".NodeMonitor");
        Messaging.popup(icon(view, "Company"), "Hide Children", false);
        assertNull(icon(view, "Region1"));
        assertNull(icon(view, "NodeMonitor"));
    }

    @Test
    public void aNodeShownAgainRunsItsDoubleClickOnce() throws Exception {
        NetworkViewFrame view = Messaging.open(Messaging.mainFrame(), "");
        Messaging.expand(view, "Company");
        Messaging.expand(view, "Company"); // Region1 is added again
        // A one-element array lets the listener, an inner class, count into a local.
        int[] added = {0};
        Gui.onEdt(() -> {
            // The listener is added only now, so only icons added by the next expand are counted.
            // A count of 1 means Region1's double-click added Store1 once, even though Region1 was
            // shown twice.
            view.pnlIcons.addContainerListener(new ContainerAdapter() {
                public void componentAdded(ContainerEvent e) {
                    added[0]++;
                }
            });
            return null;
        });
        Messaging.expand(view, "Region1");
        assertEquals(1, added[0]);
    }

    @Test
    public void connectOnALeafOpensTheWindowOfTheProcessBehindIt() throws Exception {
        MainFrame frame = Messaging.mainFrame();
        NetworkViewFrame view = Messaging.open(frame, STORE + ".NodeMonitor");
        // Store1 is a group, not a leaf, so Connect... is disabled there.
        assertFalse(Messaging.popup(icon(view, "Store1"), "Connect...", false).isEnabled());
        Messaging.popup(icon(view, "NamingService"), "Connect...", false);
        Messaging.popup(icon(view, "NodeMonitor"), "Connect...", false);
        Messaging.popup(icon(view, "Register1"), "Connect...", false);
        JInternalFrame[] frames = Gui.find(frame.getContentPane(), JDesktopPane.class).getAllFrames();
        // Each leaf opens the window for its own process: the naming browser on PORTS[2], the
        // application server frame on PORTS[0] and the client browser on PORTS[1].
        assertOpen(frames, NamingBrowserFrame.class, Gui.PORTS[2]);
        assertOpen(frames, AppServerInternalFrame.class, Gui.PORTS[0]);
        assertOpen(frames, ClientBrowserFrame.class, Gui.PORTS[1]);
    }

    private static void assertOpen(JInternalFrame[] frames, Class<?> type, int port) {
        for (JInternalFrame f : frames) {
            // A frame matches when it has the type and its title names the local host and port.
            if (type.isInstance(f) && f.getTitle().contains("127.0.0.1:" + port)) return;
        }
        throw new AssertionError("no " + type.getSimpleName() + " for port " + port);
    }

    @Test
    public void iconsAssignedByLevelAndByNameAreKeptAfterARestart() throws Exception {
        // The two images differ only in size, 8 and 9 pixels wide, so the icon width tells which
        // one a label shows.
        File level = new File("icon-level.png"), named = new File("icon-named.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", level);
        ImageIO.write(new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB), "png", named);
        // Deleting the properties file makes this run start with no saved settings.
        new File("missioncontrol.properties").delete();
        Gui.startHosts();
        MainFrame frame = login();
        System.setProperty("user.show_exception_warnings", "false");
        NetworkViewFrame view = Messaging.open(frame, STORE + ".NodeMonitor");
        assignIcon(icon(view, "NodeMonitor"), level, "Apply to All Nodes at This Level");
        assignIcon(icon(view, "Store1"), named, "Apply Only to Nodes With This Name");
        assertIcons(view);

        Gui.closeWindow(frame);
        // Clearing these system properties means the second login cannot take the icons from them
        // and must rely on what the first session saved.
        System.clearProperty("network_display_level.3");
        System.clearProperty("network_display_name.Store1");

        MainFrame again = login();
        Gui.onEdt(() -> { again.showMessageMonitorFrame(Messaging.ADDR); return null; });
        NetworkViewFrame reopened = Gui.waitFor(() -> Gui.showing(NetworkViewFrame.class, null));
        assertIcons(reopened);
    }

    private static MainFrame login() throws Exception {
        Gui.startProgram();
        PasswordDlg dlg = Gui.waitFor(() -> Gui.showing(PasswordDlg.class, null));
        JPasswordField field = Gui.find(dlg.getContentPane(), JPasswordField.class);
        // Posted later because the password dialog is waiting for input; posting an action event
        // acts as pressing Enter.
        SwingUtilities.invokeLater(() -> {
            field.setText("PASSWORD_PLACEHOLDER");
            field.postActionEvent();
        });
        return Gui.waitFor(() -> Gui.showing(MainFrame.class, null));
    }

    private static void assignIcon(NetworkIcon icon, File image, String applyTo) throws Exception {
        // The icon dialog is modal, so its popup item is clicked later.
        Messaging.popup(icon, "Assign Icon...", true);
        IconDlg dlg = Gui.waitFor(() -> Gui.showing(IconDlg.class, null));
        Gui.onEdt(() -> {
            dlg.fldPath.setText(image.getAbsolutePath());
            Messaging.button(dlg, applyTo, JRadioButton.class).setSelected(true);
            return null;
        });
        Messaging.click(dlg, "OK");
        // Waiting until the label has an icon ensures this assignment is applied before the next
        // one starts.
        Gui.waitFor(() -> icon.lblName.getIcon() != null);
    }

    /** The 9-pixel icon on the Store1 name, the 8-pixel one on every leaf (level 3). */
    private static void assertIcons(NetworkViewFrame view) throws Exception {
        assertEquals(9, icon(view, "Store1").lblName.getIcon().getIconWidth());
        assertNull(icon(view, "Region1").lblName.getIcon());
        for (String leaf : new String[] {"NamingService", "NodeMonitor", "Register1"}) {
            assertEquals(8, icon(view, leaf).lblName.getIcon().getIconWidth());
        }
    }

    @Test
    public void launchOiWritesTheGroupForTheObjectInspector() throws Exception {
        NetworkViewFrame view = Messaging.open(Messaging.mainFrame(), STORE + ".NodeMonitor");
        Messaging.popup(icon(view, "Store1"), "Launch OI...", false);
        // Launch OI starts a separate process. It is found among this JVM's child processes by the
        // class name in its command line, and destroyed once its command line has been read.
        ProcessHandle oi = Gui.waitFor(() -> ProcessHandle.current().children()
                .filter(p -> p.info().commandLine().orElse("").contains("com.zentelio.oi.ObjectInspector"))
                .findFirst().orElse(null));
        String command = oi.info().commandLine().orElse("");
        oi.destroy();
        // Example: a command line containing "-Dobject_file=/tmp/oi.obj -cp x" yields
        // "/tmp/oi.obj".
        String file = command.replaceAll(".*-Dobject_file=(\\S+).*", "$1");
        // The file written for the inspector must hold the group of the icon it was launched from,
        // with full name STORE.
        assertEquals(STORE, ((IReceivedMessageGroup) new ObjectStore(new File(file)).read()).getFullName());
    }
}
