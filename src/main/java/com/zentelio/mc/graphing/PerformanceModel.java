/*
 * Holds PerformanceVital records as read-only table rows, one row per record, with columns for the
 * method name and its maximum, minimum and average times; adding or clearing records notifies any
 * attached table through the AbstractTableModel events.
 */
package com.zentelio.mc.graphing;

import com.zentelio.cr.node.PerformanceVital;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 *
 * PerformanceModel is the Table Model for displaying performance vitals
 *
 */
public class PerformanceModel extends AbstractTableModel {

	private Vector vVitals = new Vector();
	String colNames[] = { "Method Name", "Max Time", "Min Time",
			"Avg Time"
	};

	public PerformanceModel() {
	}

	public String getColumnName(int col) {
		return colNames[col];
	}

	public void addVitals(PerformanceVital vitals) {
		vVitals.addElement(vitals);
		// The new record sits at the last index, so size() - 1 is both ends of the inserted row
		// range.
		fireTableRowsInserted(vVitals.size() - 1, vVitals.size() - 1);
	}

	public void removeAllElements() {
		vVitals.removeAllElements();
		fireTableDataChanged();
	}

	public int getRowCount() {
		return vVitals.size();
	}

	public int getColumnCount() {
		return colNames.length;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		PerformanceVital vitals = (PerformanceVital) vVitals.elementAt(rowIndex);
		switch (columnIndex) {
			case 0:
				return vitals.getMethodName();
			case 1:
				// Times are joined to an empty string, so each time cell is a String.
				return vitals.getMaxTime() + "";
			case 2:
				return vitals.getMinTime() + "";
			case 3:
				return vitals.getAvgTime() + "";
		}
		// A column index past 3 gives an empty string.
		return "";
	}
}
