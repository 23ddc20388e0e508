/*
 * Holds the Components table rows: each CompInstance keeps a raw service name and an instance
 * count, and the Component Name and Version columns are parsed out of that raw name.
 * addCompInstance either updates the count of a row whose name matches ignoring case or appends a
 * new row, firing the matching table event. sortedBy records the sort state: a column index for
 * ascending, -column-1 for descending, and UNSORTED before any sort. sort writes it and
 * CompInstanceComparator reads it to pick the direction.
 */
package com.zentelio.mc.naming;

import com.zentelio.cr.swing.ISortableTableModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class NamingBrowserModel extends AbstractTableModel implements ISortableTableModel {
  // Column indices
  public static final int COMPONENT_NAME = 0;
  public static final int VERSION = 1;
  public static final int INSTANCES = 2;
  /**
   * One past the last column index, so it names no column and marks the state before any sort.
   */
  public static final int UNSORTED = 3;

  // Data
  private int sortedBy = UNSORTED;
  /**
   * Rows as CompInstance objects, in table order; sorting reorders this vector itself.
   */
  private Vector vData = new Vector();
  protected static String[] columnNames = {"Component Name", "Version", "Instances"};

  public NamingBrowserModel() {
  }

  public void clear() {
    vData.clear();
    fireTableDataChanged();
  }

  public void removeRow(int aRow) {
    vData.removeElementAt(aRow);
    fireTableRowsDeleted(aRow, aRow);
  }

  /**
   * Empties the rows like clear, but reports them as a deletion of rows 0 to size-1.
   */
  public void resetComps() {
    int size = vData.size();
    vData.removeAllElements();
    fireTableRowsDeleted(0, size - 1);
  }

  /**
   * Reports every row as changed so the view redraws values altered in place.
   */
  public void update() {
    fireTableRowsUpdated(0, vData.size() - 1);
  }

  public String getColumnName(int col) {
    return columnNames[col];
  }

  /**
   * Linear search by name ignoring case, so "Svc?version=1" and "svc?version=1" share one row,
   * which keeps the spelling first added. A match fires a single-row update; otherwise the new row
   * is appended and reported as inserted at the end.
   */
  public void addCompInstance(String CompName, int nNum) {
    boolean bFound = false;

    // Search the vector for the matching component instance, if found,
    // then just update its instance count.
    int row = 0;
    Enumeration enumeration = vData.elements();
    while (enumeration.hasMoreElements()) {
      CompInstance cmp = (CompInstance)enumeration.nextElement();
      if (cmp.getName().equalsIgnoreCase(CompName)) {
        cmp.setInstances(nNum);
        fireTableRowsUpdated(row, row);
        bFound = true;
        break;
      }

      row++;
    }

    if (!bFound) {
      CompInstance newComp = new CompInstance(CompName);
      newComp.setInstances(nNum);
      vData.addElement(newComp);
      fireTableRowsInserted(vData.size() - 1, vData.size() - 1);
    }
  }

  public int getRowCount() {
    return vData.size();
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  /**
   * Returns an attribute value for the cell at <I>columnIndex</I> coloumn
   * and <I>rowIndex</I> row.
   *
   * @param rowIndex              the row whose value is to be looked up
   * @param columnIndex           the coloumn whose value is to be looked up
   * @return the value Object at the specified cell
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    // Name and version are parsed from the raw name on every call; the count is returned as a
    // string.
    CompInstance cmp = (CompInstance)vData.elementAt(rowIndex);
    switch (columnIndex) {
      case COMPONENT_NAME:
        return parseServiceName(cmp.getName());
      case VERSION:
        return parseServiceVersion(cmp.getName());
      case INSTANCES:
        return cmp.getInstances() + "";
    }
    return "";
  }

  public void sort(String columnName) {
    // ascending true for sorted first time
    for (int i = columnNames.length - 1; i >= 0; --i) {
      // Header text is matched exactly; a name matching no column leaves the order and sortedBy
      // unchanged.
      if (columnName.equals(columnNames[i])) {
        sort(i, sortedBy != i);
        break;
      }
    }
  }

  public void sort(int column, boolean ascending) {
    if (column >= 0 && column <= columnNames.length - 1) {
      // Descending is stored as -column-1 so column 0 still has a negative code: column 0 gives -1
      // and column 2 gives -3, which is why the comparator tests sortedBy >= 0.
      sortedBy = ascending ? column : -column - 1;
      // sortedBy is set before sorting because the comparator reads it to choose the direction.
      Collections.sort(vData, new CompInstanceComparator(column));
      fireTableDataChanged();
    } else {
      throw new IndexOutOfBoundsException();
    }
  }

  public int getSortedBy() {
    return sortedBy;
  }

  /**
   * "Orders?version=2&x=1" gives "Orders"; a name without "?" is returned whole.
   */
  public static String parseServiceName(String anUnformattedName) {
    if (anUnformattedName.indexOf("?") > -1) {
      anUnformattedName = anUnformattedName.substring(0, anUnformattedName.indexOf("?"));
    }
    return anUnformattedName;
  }

  /**
   * "Orders?version=2&x=1" gives "2"; with no "version=" the result is "?". Versions are compared
   * as strings, so "10" sorts before "9".
   */
  public static String parseServiceVersion(String anUnformattedName) {
    if (anUnformattedName.indexOf("version=") > -1) {
      anUnformattedName = anUnformattedName.substring(anUnformattedName.indexOf("version=") + "version=".length());
      if (anUnformattedName.indexOf("&") > -1) {
        anUnformattedName = anUnformattedName.substring(0, anUnformattedName.indexOf("&"));
      }
    } else {
      return "?";
    }
    return anUnformattedName;
  }

  // An instance of a component in the naming service
  public class CompInstance {
    private int nNum;
    private String sName;

    public CompInstance(String sName) {
      this.sName = sName;
    }

    public void setInstances(int Num) {
      nNum = Num;
    }

    public String getName() {
      return sName;
    }

    public int getInstances() {
      return nNum;
    }
  }

  // Comparator for CompInstances
  private class CompInstanceComparator implements Comparator {
    private int performSortOnThisColumn;

    public CompInstanceComparator(int performSortOnThisColumn) {
      this.performSortOnThisColumn = performSortOnThisColumn;
    }

    public int compare(Object o1, Object o2) {
      CompInstance c1 = (CompInstance)o1;
      CompInstance c2 = (CompInstance)o2;
      // Ascending compares c1 to c2 and descending swaps the operands. Names compare
      // case-sensitively on the raw string, and counts compare by difference.
      if (sortedBy >= 0) {
        if (performSortOnThisColumn == COMPONENT_NAME)
          return c1.getName().compareTo(c2.getName());
        else if (performSortOnThisColumn == VERSION)
          return NamingBrowserModel.parseServiceVersion(c1.getName()).compareTo(NamingBrowserModel.parseServiceVersion(c2.getName()));
        else
          return c1.getInstances() - c2.getInstances();
      } else {
        if (performSortOnThisColumn == COMPONENT_NAME)
          return c2.getName().compareTo(c1.getName());
        else if (performSortOnThisColumn == VERSION)
          return NamingBrowserModel.parseServiceVersion(c2.getName()).compareTo(NamingBrowserModel.parseServiceVersion(c1.getName()));
        else
          return c2.getInstances() - c1.getInstances();
      }
    }

  }
}
