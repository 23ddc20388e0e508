package com.zentelio.mc.messaging;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import com.zentelio.cr.node.IMessageMonitor;
import com.zentelio.cr.node.MessageHolder;
import com.zentelio.cr.node.ReceivedMessageContainer;
import com.zentelio.cr.node.ReceivedMessageGroup;
import com.zentelio.cr.node.ReceivedMessageValueObject;
import com.zentelio.cr.util.schedule.JobSchedule;
import com.zentelio.mc.ConnectAddress;
import com.zentelio.mc.Gui;
import com.zentelio.mc.MainFrame;
import com.zentelio.mc.TuningHelper;

/** Test support: the message monitor window against the stand-in monitor. */
class Messaging {
    /**
     * The monitor on the first of Gui.PORTS. STORE is the group whose leaves are NamingService,
     * NodeMonitor and Register1.
     */
    static final ConnectAddress ADDR = new ConnectAddress("127.0.0.1", Gui.PORTS[0], "MessageMonitor");
    static final String STORE = "Company.Region1.Store1";

    static MainFrame mainFrame() throws Exception {
        Gui.startHosts();
        // These properties are set before the MainFrame is constructed below.
        System.setProperty("UPDATE_DELAY_ONLINE", "200");
        System.setProperty("UPDATE_DELAY_OFFLINE", "200");
        System.setProperty("user.show_exception_warnings", "false");
        return Gui.onEdt(() -> {
            MainFrame f = new MainFrame();
            f.setBounds(0, 0, 600, 700);
            f.setVisible(true);
            return f;
        });
    }

    static IMessageMonitor monitor() throws Exception {
        Gui.startHosts();
        return TuningHelper.lookupMessenger(ADDR.toString());
    }

    /** Connects with type MessageMonitor, as File > Node... > Monitor... does; the tree reopens down to lastNode. */
    static NetworkViewFrame open(MainFrame frame, String lastNode) throws Exception {
        // An empty lastNode reopens nothing, and only the root icon is shown.
        System.setProperty("user.last_node", lastNode);
        Gui.onEdt(() -> { frame.showMessageMonitorFrame(ADDR); return null; });
        return Gui.waitFor(() -> Gui.showing(NetworkViewFrame.class, null));
    }

    /** The icon labelled name, null if not shown. */
    static NetworkIcon icon(NetworkViewFrame view, String name) {
        for (Component c : view.pnlIcons.getComponents()) {
            // Every component of pnlIcons is taken to be a NetworkIcon.
            if (((NetworkIcon) c).getName().equals(name)) return (NetworkIcon) c;
        }
        return null;
    }

    /** Double-clicks the icon once its children are loaded. */
    static void expand(NetworkViewFrame view, String name) throws Exception {
        NetworkIcon icon = icon(view, name);
        // The child count is asked of the monitor directly. The double click waits until the icon
        // holds that many children.
        int count = monitor().loadReceivedMessagesNodeChildren(icon.getReceivedMessageGroup()).size();
        Gui.waitFor(() -> icon.getChildren().length == count);
        Gui.onEdt(() -> {
            // A click count of 2 makes this a double click.
            icon.dispatchEvent(new MouseEvent(icon, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /** Right-clicks the icon and chooses the popup item (later: for items that open a modal dialog). */
    static JMenuItem popup(NetworkIcon icon, String item, boolean later) throws Exception {
        JMenuItem mi = Gui.onEdt(() -> {
            // A right click flagged as popup trigger fills NetworkIcon.popupMenu. The menu is
            // hidden at once and the item is clicked directly.
            icon.dispatchEvent(new MouseEvent(icon, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 5, 5, 1, true,
                    MouseEvent.BUTTON3));
            NetworkIcon.popupMenu.setVisible(false);
            return button(NetworkIcon.popupMenu, item, JMenuItem.class);
        });
        // A queued click leaves this thread free when the item opens a modal dialog. Otherwise the
        // click is made only when the item is enabled, and callers can check isEnabled on the item
        // returned.
        if (later) {
            SwingUtilities.invokeLater(mi::doClick);
        } else if (mi.isEnabled()) {
            Gui.onEdt(() -> { mi.doClick(); return null; });
        }
        return mi;
    }

    static <T extends AbstractButton> T button(Container root, String text, Class<T> type) {
        for (T b : all(root, type)) {
            // text.equals tolerates buttons without text. The first match in component order wins.
            if (text.equals(b.getText())) return b;
        }
        return null;
    }

    static void click(Container root, String text) throws Exception {
        AbstractButton b = button(root, text, AbstractButton.class);
        Gui.onEdt(() -> { b.doClick(); return null; });
    }

    /** The components of that type under root, in order, not looking inside combo boxes. */
    static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            // A combo box holds its arrow button and, when editable, its editor as components.
            // Looking inside would mix them into the buttons and text fields found.
            if (c instanceof Container && !(c instanceof JComboBox)) found.addAll(all((Container) c, type));
        }
        return found;
    }

    /** Answers the message box with that title: the button, or just closes it when button is null. */
    static void answer(String title, String button) throws Exception {
        JDialog box = Gui.waitFor(() -> Gui.showing(JDialog.class, title));
        Gui.onEdt(() -> {
            if (button == null) box.dispose(); else button(box, button, AbstractButton.class).doClick();
            return null;
        });
        // Waiting for the box to close keeps a later answer with the same title from finding this
        // one again.
        Gui.waitFor(() -> !box.isShowing());
    }

    /** Stores a message for the group, as the wizard's Finish does. */
    static MessageHolder store(String name, String group, JobSchedule schedule) throws Exception {
        // The same topic, group and MESSAGE property the wizard sets. A null schedule leaves it
        // unscheduled.
        MessageHolder mh = new MessageHolder(name);
        mh.setGroup(group);
        mh.setTopic("CORPORATE_MESSAGE");
        Properties body = new Properties();
        body.setProperty("MESSAGE", name);
        mh.setProperties(body);
        mh.setSchedule(schedule);
        monitor().addMessage(mh);
        return mh;
    }

    /** The message of that name the process behind the leaf received, null if none. */
    static Properties received(String leafFullName, String name) throws Exception {
        // Reloading from the monitor gives the received messages as they are now, not a copy held
        // by an icon.
        ReceivedMessageContainer leaf = (ReceivedMessageContainer) monitor()
                .reloadReceivedMessagesNode(new ReceivedMessageGroup(leafFullName, false));
        ReceivedMessageValueObject got = leaf.getMessages().get(name);
        return got == null ? null : got.getMessage();
    }
}
