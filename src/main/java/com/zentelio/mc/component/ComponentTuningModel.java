/*
 * Table model with three columns: Name, Value and Action. It stores a ComponentTuning that callers
 * set and read back. It reports zero rows and an empty string for every cell, and treats every
 * column except the first, Name, as editable. Its number formatter is created in the constructor
 * and set to allow fractional values.
 */
package com.zentelio.mc.component;

import com.zentelio.cr.node.ComponentTuning;

import java.text.NumberFormat;

import javax.swing.table.AbstractTableModel;

public class ComponentTuningModel  extends AbstractTableModel 

{
	private ComponentTuning tuning;
	private NumberFormat fmt = NumberFormat.getNumberInstance();
	
	String[] colNames = new String[]{
		"Name",
		"Value",
		"Action"
	};
	
	
	public ComponentTuningModel() 
	{
		fmt.setParseIntegerOnly(false);
	}
	
	
	public void setComponentTuning(ComponentTuning tuning) 
	{
		this.tuning = tuning;
	}
	
	public ComponentTuning getComponentTuning() 
	{
		return this.tuning;
	}
	
	public String getColumnName(int col) 
	{
		return colNames[col]; 
	}
	
	public int getRowCount() 
	{
		return 0;
	}
	
	public int getColumnCount() 
	{
		return colNames.length;
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex) 
	{
		if(columnIndex == 0) 
		{
			return false;
		}
		return true;
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) 
	{
		return "";
	}
	
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
	{
		
	}
	
}
