/*
 * Wraps the table header's default renderer so headers keep their look-and-feel appearance, then
 * puts an arrow on the column the model reports through getSortedBy. Both arrows are shared static
 * icons.
 */
package com.zentelio.cr.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Column header renderer that draws the look-and-feel header with an arrow on the
 * column the model is sorted by: up when ascending, down when descending.
 */
public class SortedHeaderRenderer implements TableCellRenderer {
    private static final Icon UP = new Arrow(true);
    private static final Icon DOWN = new Arrow(false);

    private final ISortableTableModel model;

    public SortedHeaderRenderer(ISortableTableModel model) {
        this.model = model;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Fetched on every call rather than kept, so it is always the renderer the header has now.
        TableCellRenderer header = table.getTableHeader().getDefaultRenderer();
        Component c = header.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (c instanceof JLabel) {
            // getSortedBy speaks in model columns, while column is a view index that differs once
            // the user drags columns around.
            int modelColumn = table.convertColumnIndexToModel(column);
            int sortedBy = model.getSortedBy();
            // Stays null for unsorted columns, which clears an arrow left on a label the default
            // renderer reuses.
            Icon icon = null;
            // For example, model column 2 matches sortedBy 2 (ascending) or -3 (descending); the
            // unsorted value, at least the column count, matches no column.
            if (sortedBy == modelColumn) {
                icon = UP;
            } else if (sortedBy == -modelColumn - 1) {
                icon = DOWN;
            }
            ((JLabel) c).setIcon(icon);
        }
        return c;
    }

    /** A small filled triangle in the label's text colour. */
    private static class Arrow implements Icon {
        private final boolean up;

        Arrow(boolean up) {
            this.up = up;
        }

        /**
         * Both triangles lie within x..x+8 and y+1..y+7, inside the 9 by 8 size reported below,
         * and take the label's foreground colour.
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Polygon p = new Polygon();
            if (up) {
                p.addPoint(x, y + 6);
                p.addPoint(x + 8, y + 6);
                p.addPoint(x + 4, y + 1);
            } else {
                p.addPoint(x, y + 2);
                p.addPoint(x + 8, y + 2);
                p.addPoint(x + 4, y + 7);
            }
            g.setColor(c.getForeground());
            g.fillPolygon(p);
        }

        public int getIconWidth() {
            return 9;
        }

        public int getIconHeight() {
            return 8;
        }
    }
}
