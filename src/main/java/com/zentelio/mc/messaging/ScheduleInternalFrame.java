/*
 * Shows a monitor's stored messages in a read-only sortable table and ties two gestures to its
 * rows. loadMessages pulls the array from the remote monitor, fills one row per message with the
 * holder, its topic and its schedule, then reapplies the model's last sort; the renderers turn the
 * holder into its name and the schedule into its next run time. Double-clicking a row opens the
 * message wizard on that holder, and dragging a row starts a move carrying the message name as
 * text.
 */
package com.zentelio.mc.messaging;

import com.zentelio.cr.node.IMessageMonitor;
import com.zentelio.cr.node.MessageHolder;
import com.zentelio.cr.swing.SortedHeaderRenderer;
import com.zentelio.cr.util.Trace;
import com.zentelio.cr.util.schedule.JobSchedule;
import com.zentelio.mc.messaging.wizard.message.MessageWizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The "Messages Schedule" list: the messages stored in a message monitor, their topic
 * and next scheduled date. Double-click a row to edit the message in the wizard;
 * drag a row onto a NetworkIcon to publish it there.
 */
public class ScheduleInternalFrame extends JInternalFrame {
    private NetworkViewFrame owner;
    ScheduledMessageModel model = new ScheduledMessageModel();

    public ScheduleInternalFrame(NetworkViewFrame owner, IMessageMonitor mm) throws RemoteException {
        super("Messages Schedule", true, true, true, true);
        this.owner = owner;
        jbInit();
        loadMessages(mm);
    }

    /** Refills the table with the messages stored in the monitor, keeping the current sort. */
    void loadMessages(IMessageMonitor mm) throws RemoteException {
        // Rows are cleared before the remote call, so a RemoteException from getMessages leaves
        // the table empty.
        model.setNumRows(0);
        MessageHolder[] messages = mm.getMessages();
        for (int i = 0; i < messages.length; i++) {
            MessageHolder mh = messages[i];
            // The holder itself fills the first column so the double-click and drag handlers can
            // read it back; MessageRenderer shows only its name.
            model.addRow(new Object[] {mh, mh.getTopic(), mh.getSchedule()});
        }
        // getSortedBy packs the direction into the sign: 0 up to the last column sorts that column
        // with true, a negative -n sorts column n - 1 with false, e.g. -3 sorts column 2; a value
        // past the last column leaves the rows unsorted.
        int sortedBy = model.getSortedBy();
        if (sortedBy >= 0 && sortedBy < model.getColumnCount()) {
            model.sort(sortedBy, true);
        } else if (sortedBy < 0) {
            model.sort(-sortedBy - 1, false);
        }
    }

    private void jbInit() {
        final JTable tblList = new JTable(model) {
            // No cell is editable, so a double-click never opens an editor and always reaches the
            // row listener below.
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
        JScrollPane paneList = new JScrollPane(tblList);

        this.setSize(500, 250);
        // One renderer built on the model is shared by every header cell.
        SortedHeaderRenderer headerRenderer = new SortedHeaderRenderer(model);
        for (int i = tblList.getColumnCount() - 1; i >= 0; i--) {
            tblList.getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
        }

        // With reordering off, view column indexes equal model indexes, so the MESSAGE and
        // SCHEDULED constants pick the right columns here and in getValueAt.
        tblList.getTableHeader().setReorderingAllowed(false);
        tblList.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2) {
                    String name = tblList.getColumnName(
                            tblList.getTableHeader().columnAtPoint(me.getPoint()));
                    // Sorting is by column name; the header is repainted so its renderers redraw
                    // after the sort.
                    model.sort(name);
                    tblList.getTableHeader().repaint();
                }
            }
        });

        tblList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblList.getColumnModel().getColumn(ScheduledMessageModel.MESSAGE).setCellRenderer(new MessageRenderer());
        tblList.getColumnModel().getColumn(ScheduledMessageModel.SCHEDULED).setCellRenderer(new NextDateRenderer());

        tblList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2) {
                    // rowAtPoint gives -1 below the last row or on an empty table.
                    int row = tblList.rowAtPoint(me.getPoint());
                    if (row > -1) {
                        MessageHolder mh = (MessageHolder) model.getValueAt(row, ScheduledMessageModel.MESSAGE);
                        MessageWizard.launchWizard(owner, mh);
                    }
                }
            }
        });

        DragSource dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(
                tblList, DnDConstants.ACTION_MOVE,
                new DragGestureListener() {
            public void dragGestureRecognized(DragGestureEvent dge) {
                int row = tblList.rowAtPoint(dge.getDragOrigin());
                if (row == -1) {
                    return;
                }
                MessageHolder mh = (MessageHolder) model.getValueAt(row, ScheduledMessageModel.MESSAGE);
                if (mh != null) {
                    StringSelection text = new StringSelection(mh.getMessageName());
                    dragSource.startDrag(
                            dge, DragSource.DefaultMoveDrop, text,
                            new DragSourceListener() {
                        public void dragEnter(DragSourceDragEvent dsde) {}

                        public void dragOver(DragSourceDragEvent dsde) {}

                        public void dropActionChanged(DragSourceDragEvent dsde) {}

                        public void dragExit(DragSourceEvent dse) {}

                        // The drop result is only logged; no row is removed after a successful
                        // move.
                        public void dragDropEnd(DragSourceDropEvent dsde) {
                            Trace.out("drop success: " + dsde.getDropSuccess());
                        }
                    });
                }
            }
        });

        paneList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(paneList, BorderLayout.CENTER);
    }

    private static class MessageRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Anything other than a holder keeps the default text the superclass set.
            if (value instanceof MessageHolder) {
                setText(((MessageHolder) value).getMessageName());
            }
            return this;
        }
    }

    private static class NextDateRenderer extends DefaultTableCellRenderer {
        /**
         * Pattern: month without padding, two-digit day, four-digit year, 12-hour clock and AM/PM
         * marker.
         */
        SimpleDateFormat df = new SimpleDateFormat("M/dd/yyyy h:mm a");

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value instanceof JobSchedule) {
                // The next run is computed from the current time on each paint, so the shown date
                // moves forward once a run time passes, without reloading; a null or other value
                // shows none.
                setText(df.format(new Date(((JobSchedule) value).getNextScheduledTime())));
            } else {
                setText("none");
            }
            return this;
        }
    }
}
