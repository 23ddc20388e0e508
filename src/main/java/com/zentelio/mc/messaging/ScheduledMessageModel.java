/*
 * Holds scheduled-message rows for a Swing table. Each row is an Object[] laid out as message,
 * topic and schedule, matching the index constants. Rows are added, inserted, removed or resized
 * through methods that fire the matching table events, while cell edits write straight into the
 * row arrays. Sorting reorders the backing vector with the inner comparator. The comparator reads
 * the outer sortedBy field to choose the direction, so sort must set that field before
 * Collections.sort runs.
 */
package com.zentelio.mc.messaging;

import com.zentelio.cr.node.MessageHolder;
import com.zentelio.cr.swing.ISortableTableModel;
import com.zentelio.cr.util.schedule.JobSchedule;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ScheduledMessageModel extends AbstractTableModel implements ISortableTableModel {
		public static final int MESSAGE = 0;
		public static final int TOPIC = 1;
		public static final int SCHEDULED = 2;	
		public static final int UNSORTED = 3;			
	private Vector vData = new Vector();
	/**
	 * Holds the column for an ascending sort, or -column-1 for a descending one. It starts as
	 * ascending on the schedule column.
	 */
	private int sortedBy = SCHEDULED;
	protected static final String[] columnNames = new String[] { "Message", "Topic", "Next Date" };

	public ScheduledMessageModel() {
	}

	/**
	 * Each inner array becomes one row as is, without copying, and no table events are fired.
	 */
	public ScheduledMessageModel(Object[][] data) {
		// Populate the vector.
		for (int i = 0; i < data.length; i++) {
			vData.add(data[i]);
		}
	}

	public int getColumnCount() {
		return columnNames.length;
	}
	/** Returns the value for the cell at columnIndex and rowIndex. */
	public Object getValueAt(int row, int col) {
		Object[] sRow = (Object[]) vData.get(row);
		return sRow[col];
	}
	/** Sets the value of column colNum of row rowNum.	 */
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

	/**
	 * Only the message column is read-only, so topic and schedule cells may be edited.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex != MESSAGE)
			return true;
		return false;
	}

	/**
	 * Returns the backing vector itself, so changes made through it fire no table events.
	 */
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
	/**
	 * Vector.setSize appends null rows when growing and drops trailing rows when shrinking, and
	 * one data-changed event covers either case.
	 */
	public void setNumRows(int rows) { //will also trim rows
		vData.setSize(rows);
		fireTableDataChanged();
	}
//  ISortableTableModel implementation.
	/*Sort the table based on the given column.
	 */
	public void sort(String columnName) {
		// A column other than the current ascending one sorts ascending, and the same name again
		// sorts descending. Example: with sortedBy 2, Topic gives sort(1, true) and sortedBy 1. A
		// second Topic gives sort(1, false) and sortedBy -2, which no longer equals 1, so a third
		// one sorts ascending again. An unknown name does nothing.
		for (int i = columnNames.length - 1; i >= 0; i--) {
			if (columnName.equals(columnNames[i])) {
				sort(i, sortedBy != i ? true : false);
				break;
			}
		}
	}
	/**
	 * Sort the table based on the given column and direction.
	 *
	 * @param column the column to sort.
	 */
	public void sort(int column, boolean ascending) {
		if (column < 0 || column > columnNames.length - 1) {
			throw (new IndexOutOfBoundsException());
		}
		// The encoding keeps column 0 distinct: descending on column 0 stores -1, so a negative
		// value always means descending.
		sortedBy = ascending ? column : -column - 1;
		Collections.sort(vData, new ScheduledMessageComparator(column));
		fireTableDataChanged();
	}
	/**
	 * Returns the column sorted by.
	 *
	 * @return the column number.
	 */
	public int getSortedBy() {
		return sortedBy;
	}

	private class ScheduledMessageComparator implements Comparator {
		private int performSortOnThisColumn = -1;
		public ScheduledMessageComparator(int performSortOnThisColumn) {
			super();
			this.performSortOnThisColumn = performSortOnThisColumn;
		}
		public int compare(Object o1, Object o2) {
			Object[] a1 = (Object[]) o1;
			Object[] a2 = (Object[]) o2;

			if (sortedBy >= 0) {
				if (performSortOnThisColumn == SCHEDULED)
					return Long.compare(getNextTime(a1[SCHEDULED]), getNextTime(a2[SCHEDULED]));
				else if (performSortOnThisColumn == MESSAGE)
					return ((MessageHolder) a1[MESSAGE]).getMessageName().compareTo(((MessageHolder) a2[MESSAGE]).getMessageName());
				else
					return ((Comparable) a1[performSortOnThisColumn].toString()).
							compareTo(a2[performSortOnThisColumn]);

			}
			else {
				if (performSortOnThisColumn == SCHEDULED)
					return Long.compare(getNextTime(a2[SCHEDULED]), getNextTime(a1[SCHEDULED]));
				else if (performSortOnThisColumn == MESSAGE)
					return ((MessageHolder) a2[MESSAGE]).getMessageName().compareTo(((MessageHolder) a1[MESSAGE]).getMessageName());
				else
					return ((Comparable) a2[performSortOnThisColumn].toString()).
							compareTo(a1[performSortOnThisColumn]);
			}
		}
		/**
		 * A missing schedule counts as time 0, so unscheduled messages come first in an ascending
		 * sort.
		 */
		private long getNextTime(Object columnValue){
			JobSchedule j1 = (JobSchedule) columnValue;
			return (j1 == null) ? 0 : j1.getNextScheduledTime();
		}
	}
}
