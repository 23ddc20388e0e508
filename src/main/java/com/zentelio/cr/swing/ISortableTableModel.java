package com.zentelio.cr.swing;

import javax.swing.table.TableModel;

/**
 * A table model that sorts its rows by a column.
 */
public interface ISortableTableModel extends TableModel {
    /**
     * Sorts by the named column: ascending, or descending if it is already sorted ascending by it.
     */
    void sort(String column);

    void sort(int column, boolean ascending);

    /**
     * Returns c when sorted ascending by column c, -c-1 when descending,
     * and a value not less than the column count when unsorted.
     */
    int getSortedBy();
}
