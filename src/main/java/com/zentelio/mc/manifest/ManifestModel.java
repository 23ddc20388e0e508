/*
 * Backs the manifest table with a Vector of Object[] rows, one cell per column. Sorting reorders
 * that Vector in place and records the column and direction in sortedBy, which the comparator
 * reads during the sort. A positive or zero value means ascending on that column. A value of
 * -column-1 means descending, so descending on NAME is stored as -1.
 */
package com.zentelio.mc.manifest;

import com.zentelio.cr.download.update.ServerManifest;
import com.zentelio.cr.swing.ISortableTableModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ManifestModel extends AbstractTableModel implements ISortableTableModel {
    public static final int NAME = 0;
    public static final int STATUS = 1;
    public static final int ACTIVATION = 2;
    public static final int UNSORTED = 3;

    private Vector vData = new Vector();
    /**
     * Starts as ACTIVATION ascending even though the rows are never sorted on load, so the first
     * double click on Activation Date sorts descending.
     */
    private int sortedBy = ACTIVATION;
    protected static final String[] columnNames = {"Manifest Name", "Status", "Activation Date"};

    public ManifestModel() {}

    /**
     * Each inner array becomes a row as given; no checks are made on its length.
     */
    public ManifestModel(Object[][] data) {
        for (int i = 0; i < data.length; i++) {
            vData.add(data[i]);
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Object getValueAt(int row, int col) {
        Object[] sRow = (Object[]) vData.get(row);
        return sRow[col];
    }

    public void setValueAt(Object obj, int row, int col) {
        Object[] sRow = (Object[]) vData.get(row);
        sRow[col] = obj;
    }


    public int getRowCount() {
        return vData.size();
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Allows edits to every column except NAME; the frame's table overrides this and allows
        // none.
        return (columnIndex==NAME) ? false : true;
    }

    public Vector getDataVector() {
        return vData;
    }

    public void addRow(Object[] row) {
        vData.add(row);
        fireTableRowsInserted(vData.size() - 1, vData.size() - 1);
    }

    public void insertRow(int index, Object[] row) {
        vData.insertElementAt(row, index);
        fireTableRowsInserted(index, index);
    }

    public void removeRow(int index) {
        vData.removeElementAt(index);
        fireTableRowsDeleted(index, index);
    }

    public void setNumRows(int rows) {
        // With 0 this empties the list. The whole-table change event makes listeners redraw every
        // row.
        vData.setSize(rows);
        fireTableDataChanged();
    }

    /**
     * Sorts the model by the specified column.
     * @param columnName column name.
     */
    public void sort(String columnName) {
        for (int i = columnNames.length - 1; i >= 0; i--) {
            if (columnName.equals(columnNames[i])) {
                // Toggles direction. Sorted by ACTIVATION ascending (sortedBy 2), a click on
                // "Activation Date" passes ascending false and stores -3; a second click sees -3
                // != 2 and sorts ascending again. A name that matches no column does nothing.
                this.sort(i, sortedBy != i);
                break;
            }
        }
    }

    /**
     * Sorts the model by the specified column.
     * @param column column to sort by.
     */
    public void sort(int column, boolean ascending) {
        if (column < 0 || column > columnNames.length - 1) {
            throw new IndexOutOfBoundsException();
        }
        sortedBy = (ascending) ? column : - column - 1;  //note: sortedBy could be -1
        // sortedBy must be assigned before this call because the comparator reads it to choose the
        // direction.
        Collections.sort(vData, new ManifestComparator(column));
        fireTableDataChanged();
    }

    private class ManifestComparator implements Comparator {

        private int performSortOnThisColumn = -1;

        public ManifestComparator(int performSortOnThisColumn) {
            this.performSortOnThisColumn = performSortOnThisColumn;
        }

        public int compare(Object o1, Object o2) {
            Object[] a1 = (Object[]) o1;
            Object[] a2 = (Object[]) o2;

            // ACTIVATION compares the dates' millisecond values and NAME compares manifest names.
            // Any other column compares its cell's string form against the other row's cell.
            // Descending swaps the two operands instead of negating the result.
            if (sortedBy >= 0) {
                if (performSortOnThisColumn == ACTIVATION) {
                    return Long.compare(((Date) a1[ACTIVATION]).getTime(), ((Date) a2[ACTIVATION]).getTime());
                } else if (performSortOnThisColumn == NAME) {
                    return ((ServerManifest) a1[NAME]).getName().compareTo(((ServerManifest) a2[NAME]).getName());
                }
                return ((Comparable) a1[performSortOnThisColumn].toString()).compareTo(a2[performSortOnThisColumn]);
            }
            if (performSortOnThisColumn == ACTIVATION) {
                return Long.compare(((Date) a2[ACTIVATION]).getTime(), ((Date) a1[ACTIVATION]).getTime());
            } else if (performSortOnThisColumn == NAME) {
                return ((ServerManifest) a2[NAME]).getName().compareTo(((ServerManifest) a1[NAME]).getName());
            }
            return ((Comparable) a2[performSortOnThisColumn].toString()).compareTo(a1[performSortOnThisColumn]);
        }
    }

    public int getSortedBy() {
        return sortedBy;
    }

}
