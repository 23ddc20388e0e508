package com.zentelio.mc.container;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 *  Title:        ContainerModel
 *  Description:  This TableModel holds ContainerSummary objects, kept sorted by
 *                container name, to be displayed within a JTable.
 *                There is also a 'total' row, shown last, that summarizes
 *                all columns for all rows.
 */
public class ContainerModel extends AbstractTableModel {
    public final static int CONTAINER_NAME = 0;
    public final static int MAX_SERVICES = 1;
    public final static int MIN_SERVICES = 2;
    public final static int CURRENT_SERVICES = 3;
    public final static int TOTAL_TXNS = 4;
    public final static int EXCEPTION_OCCURRED = 5;

    protected final static String[] colNames = {
      "Container Name", "Max Services", "Min Services", "Current Services", "Total Txns", "Exception"
    };

    /**
     * Kept sorted by container name. The totals row is not stored; it is produced on demand at
     * index vRows.size().
     */
    private Vector vRows = new Vector();

  public ContainerModel() {
    super();
  }

  public String getColumnName(int col) {
    return colNames[col];
  }

  public boolean isExists(String containerName){
    for(Enumeration enumeration = vRows.elements(); enumeration.hasMoreElements();) {
      ContainerSummary container =(ContainerSummary) enumeration.nextElement();
      if(container.getContainerName().equals(containerName)){
        return true;
      }
    }
    return false;
  }

  /**
   *  Adds a ContainerSummary to this model.  If a row for the same container
   *  already exists it is replaced in place; otherwise the summary is
   *  inserted in container name order.
   *  @param summary A pre-filled out ContainerSummary object
   */
  public void addContainerSummary(ContainerSummary summary) {
    //Look for an existing row for the same container
    ContainerSummary thisOne = null;
    // When no row matches, index ends equal to size(); it is then replaced by the sorted insert
    // position.
    int index =0;
    for(Enumeration enumeration = vRows.elements(); enumeration.hasMoreElements();) {
        ContainerSummary container =(ContainerSummary) enumeration.nextElement();
        if ( container.getContainerName().equals(summary.getContainerName())){
          thisOne = container;
          break;
        }
        index++;
    }


    if (thisOne == null) {
      index = this.getInsertLocation(summary.getContainerName());
    }
    else {
      // A replacement reuses the old row's index. The name is unchanged, so the sort order holds.
      vRows.removeElement(thisOne);
    }

    vRows.insertElementAt(summary, index);
    fireTableDataChanged();
  }

  public int getInsertLocation(String containerName) {
    int index = 0;
    ContainerSummary comp = null;

    for(Enumeration enumeration = vRows.elements(); enumeration.hasMoreElements();) {
        comp = (ContainerSummary) enumeration.nextElement();
      // compareTo may return any negative number, so this tests for >= 0. It stops at the first
      // name not less than the new one. Example: rows "a","c" and a new "b" give index 1.
      if (comp.getContainerName().compareTo(containerName) > -1) {
        break;
      }
      index++;
    }

    return index;
  }

  public ContainerSummary getContainerSummary(int row) {
    // The row just past the data is the totals row, recomputed on every call.
    if (row == vRows.size()) {
      return getTotalAmountSummary();
    }
    else {
      return ((ContainerSummary) vRows.elementAt(row));
    }
  }

  public void removeContainer(String containerName) {
      int x=0;
      for(Enumeration enumeration = vRows.elements(); enumeration.hasMoreElements();) {
          ContainerSummary att = (ContainerSummary) enumeration.nextElement();
          if(att.getContainerName().equals(containerName)){
              vRows.removeElementAt(x);
              fireTableRowsDeleted(x, vRows.isEmpty() ? x + 1 : x); // the totals row goes with the last container
          }
          x++;
      }
  }

  public void removeAllElements() {
    vRows.removeAllElements();
    fireTableDataChanged();
  }

  public int getRowCount() {
    // An empty model shows no rows at all, not even totals. Otherwise there is one extra row for
    // the totals.
    return (vRows.size() <= 0) ? 0 : vRows.size() + 1;
  }

  public int getColumnCount() {
    return colNames.length;
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    ContainerSummary summary = getContainerSummary(rowIndex);

    switch (columnIndex) {
      case CONTAINER_NAME:
        return summary.getContainerName();
      case MAX_SERVICES:
        // Numeric columns are returned as strings. Only the exception column is a Boolean.
        return summary.getMaxCompCount() + "";
      case MIN_SERVICES:
        return summary.getMinCompCount() + "";
      case CURRENT_SERVICES:
        return summary.getInstanceCount() + "";
      case TOTAL_TXNS:
        return summary.getTotalTxns() + "";
      case EXCEPTION_OCCURRED:
        return new Boolean(summary.hasExceptionOccured());
      default:
        return "";
    }
  }

  /**
   * @return The total's ContainerSummary object, which is a summary for all columns
   *         amongst all rows in this model.
   */
  public ContainerSummary getTotalAmountSummary() {
    // "TOTALS:" fills the name column. The counts and txns are sums over all rows, and the
    // exception flag is set if any row has one.
    ContainerSummary total = new ContainerSummary("TOTALS:");

    ContainerSummary summ = null;
    for (int i = 0; i < vRows.size(); i++) {
      summ = (ContainerSummary) vRows.get(i);
      total.setMaxCompCount(total.getMaxCompCount() + summ.getMaxCompCount());
      total.setMinCompCount(total.getMinCompCount() + summ.getMinCompCount());
      total.setInstanceCount(total.getInstanceCount()+summ.getInstanceCount());
      total.setTotalTxns(total.getTotalTxns() + summ.getTotalTxns());

      total.setExceptionOccured(total.hasExceptionOccured() || summ.hasExceptionOccured());
    }

    return total;
  }
}
