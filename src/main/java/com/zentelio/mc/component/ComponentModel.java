/*
 * Table model for the vitals screen, with one row per ComponentVitals held in vRows and six
 * display columns. updateVitals replaces all rows from a fresh list and sorts them. It keeps
 * placeholder rows whose UID is "updating..." at the end until a matching component arrives.
 * addVitals, removeVitals and clear change rows directly, and each change fires a full table
 * refresh.
 */
package com.zentelio.mc.component;

import com.zentelio.cr.node.ComponentVitals;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 *
 * <p>Data Model that is used to populate the Vitals screen
 * with node specific data.
 */
public class ComponentModel extends AbstractTableModel {

  /**
   * 12-hour clock with AM/PM, followed by month.day.
   */
  private SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a MM.dd");
  private Vector vRows = new Vector();
  /**
   * The column order here must match the case numbers in getValueAt.
   */
  String[] colNames = {"Service Name", "UID", "Available", "Total Txns", "Max Threads / Time", "Hours Up"};

  public String getColumnName(int col) {
    return colNames[col];
  }

  /**
   * Returns a new array of the current rows, placeholders included.
   */
  public ComponentVitals[] getComponentVitals(){
    return (ComponentVitals[])vRows.toArray(new ComponentVitals[vRows.size()]);
  }

  public int getColumnCount()
  {
    return colNames.length;
  }


  /**
   * An out-of-range row makes Vector.get throw ArrayIndexOutOfBoundsException.
   */
  public String getComponentName (int row)
  {
    ComponentVitals vits = (ComponentVitals)vRows.get(row);
    return vits.getComponentName();
  }
  
  public String getComponentUid (int row)
  {
    ComponentVitals vits = (ComponentVitals)vRows.get(row);
    return vits.getUID();
  }

  public boolean isWaitingOnNewComponent(){
    for(Enumeration enumeration = vRows.elements(); enumeration.hasMoreElements();){
      ComponentVitals cv = (ComponentVitals)enumeration.nextElement();
      if(cv.getUID().equals("updating...")) return true;
    }
    return false;
  }

  public void updateVitals (List vitals) {
    ArrayList updatingComponents = new ArrayList();
    // check to see if updating component exists
    if(vitals.size() < vRows.size() && isWaitingOnNewComponent()){
      outer:
      for(int i = vRows.size() -1 ; i >= 0 ; i--){
        ComponentVitals cv = (ComponentVitals)vRows.get(i);
        if(cv.getUID().equals("updating...")){
          for(int j = vitals.size() -1; j >= 0 ; j--){
            ComponentVitals vits = (ComponentVitals)vitals.get(j);
            if(vits.getComponentName().equals(cv.getComponentName())){
              continue outer;
            }
          }
          // if no update is found add to a list for later
          updatingComponents.add(cv);
        }
      }
    }

    vRows.clear();
    vRows.addAll(vitals);
    Collections.sort(vRows, new ComponentVitalsComparator());
    // Placeholders are added after sorting, so they stay below the sorted rows.
    vRows.addAll(updatingComponents);
    fireTableDataChanged();
  }

  public void addVitals(ComponentVitals vitals) {
    vRows.add(vitals);
    fireTableDataChanged();
  }

  public void removeVitals(int row)
  {
    vRows.remove(row);
    fireTableDataChanged();
  }
  public void clear() {
      vRows.clear();
      fireTableDataChanged();
  }

  public int getRowCount() {
    return vRows.size();
  }

  public Object getValueAt(int row, int column) {
    ComponentVitals vitals = (ComponentVitals)vRows.get(row);
    switch (column) {
      case 0:
        return vitals.getComponentName();
      case 1:
        return vitals.getUID();
      case 2:
        // Column 2 returns a Boolean; every other column returns a String.
        return new Boolean(vitals.isAvailable());
      case 3:
        return vitals.getTotalTxnCount() + "";
      case 4:
        // A null max-connection time shows as "Unknown".
        return vitals.getMaxConnection() + " - " + this.formatDate(vitals.getMaxConnectionTime());
      case 5:
        return convertMillisToHours(vitals.getMillisUp());
      default:
        return "";
    }
  }

  private String formatDate(Date date) {
    if (date == null) {
      return "Unknown";
    } else {
      return this.fmt.format(date);
    }
  }

  private String convertMillisToHours(long millis) {
    DecimalFormat fmt = new DecimalFormat("###0.00");
    // Divides by 3,600,000 ms per hour, so 5,400,000 ms gives "1.50 Hours".
    return fmt.format((millis/(1000.0*60*60))) + " Hours";
  }

  private String displayAvgTxn(double txns) {
    DecimalFormat fmt = new DecimalFormat("###0.00");
    return fmt.format(txns);
  }

  private String displayMemory (long memory) {
    DecimalFormat fmt = new DecimalFormat("###.##");
    return fmt.format(((double)memory)/1000000) + " Megs";
  }

}
