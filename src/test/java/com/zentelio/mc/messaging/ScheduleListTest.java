/*
 * Drives the scheduled-message list of a network view through Swing. Each test stores messages
 * under the STORE group with Messaging.store, opens a view, and then acts on the view's table with
 * synthetic double-clicks on headers or rows, a Robot drag, or menu clicks. It then checks the row
 * order, the next dates, or which group received a message. The static helpers table, doubleClick,
 * row and nextTimes are shared lookups on that table. Each message name ends with the current
 * time, which keeps names distinct per run.
 */
package com.zentelio.mc.messaging;

import static com.zentelio.mc.messaging.Messaging.STORE;
import static com.zentelio.mc.messaging.MessageWizardTest.format;
import static com.zentelio.mc.messaging.MessageWizardTest.next;
import static com.zentelio.mc.messaging.MessageWizardTest.nextDateShown;
import static com.zentelio.mc.messaging.MessageWizardTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.zentelio.cr.node.MessageHolder;
import com.zentelio.cr.swing.wizard.WizardDlg;
import com.zentelio.cr.util.schedule.HourBasedRepeatingSchedule;
import com.zentelio.cr.util.schedule.JobSchedule;
import com.zentelio.mc.Gui;
import com.zentelio.mc.MainFrame;

/** The scheduled-messages list in the main window. */
public class ScheduleListTest {

    /**
     * Runs after every test, so the next test starts without the windows this one opened.
     */
    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    static JTable table(NetworkViewFrame view) {
        // Looks up the JTable inside the content pane of the view's sif frame.
        return Gui.find(view.sif.getContentPane(), JTable.class);
    }

    /**
     * Builds a MOUSE_CLICKED event with click count 2 at the centre of where, in c's own
     * coordinates; for example, a header cell at x 0 with width 100 is clicked at x 50. With later
     * true, the event is queued by invokeLater and the method returns before it runs, which is
     * used where the click opens a dialog the test then waits for; with false, it is dispatched
     * through Gui.onEdt.
     */
    static void doubleClick(JComponent c, Rectangle where, boolean later) throws Exception {
        MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, (int) where.getCenterX(), (int) where.getCenterY(),
                2, false, MouseEvent.BUTTON1);
        if (later) SwingUtilities.invokeLater(() -> c.dispatchEvent(e)); else Gui.onEdt(() -> { c.dispatchEvent(e); return null; });
    }

    /**
     * Searches the view rows in order, matching the MessageHolder's name in the MESSAGE column, so
     * the index found reflects the current sort. Returns -1 when no row has the name.
     */
    static int row(JTable table, String name) {
        for (int r = 0; r < table.getRowCount(); r++) {
            if (((MessageHolder) table.getValueAt(r, ScheduledMessageModel.MESSAGE)).getMessageName().equals(name)) return r;
        }
        return -1;
    }

    /** The next time of each row, in the order shown; 0 for no schedule. */
    static long[] nextTimes(JTable table) throws Exception {
        return Gui.onEdt(() -> {
            long[] times = new long[table.getRowCount()];
            for (int r = 0; r < times.length; r++) {
                JobSchedule js = (JobSchedule) table.getValueAt(r, ScheduledMessageModel.SCHEDULED);
                // A row with no schedule reads as 0, so it counts as earlier than any real next
                // time in the ascending check.
                times[r] = js == null ? 0 : js.getNextScheduledTime();
            }
            return times;
        });
    }

    @Test
    public void doubleClickedHeadersSortTheList() throws Exception {
        long now = System.currentTimeMillis();
        // Sort-b next runs two hours from now, Sort-a one hour from now, and Sort-c has no
        // schedule.
        Messaging.store("Sort-b" + now, STORE, new HourBasedRepeatingSchedule(new Date(now + 7200000), 1));
        Messaging.store("Sort-a" + now, STORE, new HourBasedRepeatingSchedule(new Date(now + 3600000), 1));
        Messaging.store("Sort-c" + now, STORE, null);
        NetworkViewFrame view = Messaging.open(Messaging.mainFrame(), "");
        JTable table = table(view);
        // The first double-click on the Message header sorts by name ascending, putting Sort-a
        // above Sort-b; the second double-click on the same header reverses that order.
        doubleClick(table.getTableHeader(), table.getTableHeader().getHeaderRect(ScheduledMessageModel.MESSAGE), false);
        assertTrue(row(table, "Sort-a" + now) < row(table, "Sort-b" + now));
        doubleClick(table.getTableHeader(), table.getTableHeader().getHeaderRect(ScheduledMessageModel.MESSAGE), false);
        assertTrue(row(table, "Sort-a" + now) > row(table, "Sort-b" + now));
        // Sorting by Scheduled must leave the next times non-decreasing, with unscheduled Sort-c
        // (time 0) above Sort-a.
        doubleClick(table.getTableHeader(), table.getTableHeader().getHeaderRect(ScheduledMessageModel.SCHEDULED), false);
        long[] times = nextTimes(table);
        for (int i = 1; i < times.length; i++) assertTrue(times[i - 1] <= times[i]);
        assertTrue(row(table, "Sort-c" + now) < row(table, "Sort-a" + now));
    }

    @Test
    public void doubleClickedRowIsEditedAndItsNextDateFollowsTheNewDate() throws Exception {
        String name = "Edit" + System.currentTimeMillis();
        // A daily schedule starting an hour from now, so the row already has a next date before
        // the edit.
        Messaging.store(name, STORE, new HourBasedRepeatingSchedule(new Date(System.currentTimeMillis() + 3600000), 24));
        NetworkViewFrame view = Messaging.open(Messaging.mainFrame(), "");
        JTable table = table(view);
        // later is true because this double-click opens the wizard, which the next line waits for.
        doubleClick(table, table.getCellRect(row(table, name), 0, false), true);
        WizardDlg dlg = Gui.waitFor(() -> Gui.showing(WizardDlg.class, null));
        assertEquals(name, Messaging.all(step(dlg), JTextField.class).get(0).getText());
        // The date is chosen on the step reached after four Next presses from the name step.
        for (int i = 0; i < 4; i++) next(dlg);
        Calendar start = MessageWizardTest.chooseDate(dlg, 20, 10, 0);
        next(dlg);
        Messaging.click(step(dlg), "Daily (24 Hours)");
        next(dlg);
        MessageWizardTest.finish(dlg);
        // The list must show the chosen start as the row's next date, in the same format the
        // wizard test uses.
        assertEquals(format(start), nextDateShown(view, name));
    }

    @Test
    public void aRowDraggedOntoAnotherGroupIsPublishedThere() throws Exception {
        String name = "Drag" + System.currentTimeMillis();
        Messaging.store(name, STORE, null);
        MainFrame frame = Messaging.mainFrame();
        NetworkViewFrame view = Messaging.open(frame, STORE + ".NodeMonitor");
        // Fixed bounds and a validate before any screen point is read, so the table and the icon
        // have laid-out positions.
        Gui.onEdt(() -> { view.setBounds(620, 0, 640, 700); view.validate(); return null; });
        JTable table = table(view);
        // by name: the refreshes keep that order, so the row stays under the mouse
        Gui.onEdt(() -> { ((ScheduledMessageModel) table.getModel()).sort(ScheduledMessageModel.MESSAGE, true); return null; });
        NetworkIcon target = Messaging.icon(view, "NamingService");
        // getLocationOnScreen throws unless the component is showing, so both the icon and the
        // table must be on screen first.
        Gui.waitFor(() -> target.isShowing() && table.isShowing());
        // The press point is 10 pixels inside the row's first cell at its vertical centre, taken
        // after scrolling the row into view and validating the parent so the cell rectangle
        // matches the screen.
        Point from = Gui.onEdt(() -> {
            Rectangle cell = table.getCellRect(row(table, name), 0, false);
            table.scrollRectToVisible(cell);
            table.getParent().validate();
            Point p = table.getLocationOnScreen();
            p.translate(cell.x + 10, (int) cell.getCenterY());
            return p;
        });
        Point to = Gui.onEdt(() -> {
            Point p = target.getLocationOnScreen();
            p.translate(target.getWidth() / 2, target.getHeight() / 2);
            return p;
        });
        Robot robot = new Robot();
        robot.setAutoDelay(30);
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Moves in 20 equal steps while the button is held, so motion is seen during the drag; for
        // example, going from x 700 to x 100 passes x 400 at i = 10.
        for (int i = 1; i <= 20; i++) robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
        robot.mouseMove(to.x + 1, to.y);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Answers the option dialog with Yes, then the Message dialog that follows with null.
        Messaging.answer("Select an Option", "Yes");
        Messaging.answer("Message", null);
        // The message must have reached the NamingService group the row was dropped on, and not
        // the NodeMonitor group the view shows.
        assertNotNull(Messaging.received(STORE + ".NamingService", name));
        assertNull(Messaging.received(STORE + ".NodeMonitor", name));
    }

    @Test
    public void toolsMessagesScheduleShowsTheListAgainAfterItWasClosed() throws Exception {
        MainFrame frame = Messaging.mainFrame();
        NetworkViewFrame view = Messaging.open(frame, "");
        ScheduleInternalFrame list = view.sif;
        // Closes the list the way its frame's close action does.
        Gui.onEdt(() -> { list.doDefaultCloseAction(); return null; });
        assertFalse(list.isShowing());
        // The first menu on the view's bar must be Tools, and its first item shows the list again.
        JMenu tools = Messaging.all(view.getJMenuBar(), JMenu.class).get(0);
        assertEquals("Tools", tools.getText());
        Gui.onEdt(() -> { tools.getItem(0).doClick(); return null; });
        assertTrue(Gui.onEdt(list::isShowing));
        // The list shown again must sit in the main frame's desktop pane.
        assertSame(Gui.find(frame.getContentPane(), JDesktopPane.class), list.getParent());

        Gui.onEdt(() -> { view.dispose(); return null; }); // a window whose connect failed has no list to show
        // Queued, so the test thread stays free to answer the Client dialog raised by the connect
        // to PORTS[1].
        SwingUtilities.invokeLater(() -> frame.showMessageMonitorFrame(new com.zentelio.mc.ConnectAddress("127.0.0.1", Gui.PORTS[1], "MessageMonitor")));
        Messaging.answer("Client ", null);
        NetworkViewFrame failed = Gui.waitFor(() -> Gui.showing(NetworkViewFrame.class, null));
        // Clicks the first Tools item on the failed window, which has no list to show.
        Gui.onEdt(() -> { Messaging.all(failed.getJMenuBar(), JMenu.class).get(0).getItem(0).doClick(); return null; });
    }
}
