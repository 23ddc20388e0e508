package com.zentelio.mc;

import com.zentelio.cr.appmgr.AppManager;
import com.zentelio.cr.node.ComponentVitals;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.cr.util.ObjectStore;
import com.zentelio.cr.util.Trace;

import java.util.Vector;

/**
 * A daemon thread that periodically appends a stats snapshot to an object store,
 * pausing for a fixed interval between snapshots.
 */
public class StatsThread extends Thread {
  private String theComponent;
  private INodeMonitor theNodeMonitor;
  private int seconds = 0;
  private String FileName;
  private Vector vStats = new Vector();
  private ObjectStore store = null;

  public StatsThread(String ComponentName, INodeMonitor theNodeMonitor, int seconds, String FileName) {
    this.theComponent = ComponentName;
    this.theNodeMonitor = theNodeMonitor;
    this.seconds = seconds;
    this.setDaemon(true);
    this.FileName = FileName;
  }
  /**
   * Reads the stored vector of stats, adds a new snapshot to it and writes it back
   * to the object store, then sleeps.
   */
  public void run() {
    try {
      // Writes the empty vector first so the first read in the loop finds a Vector. If the store
      // cannot be opened or written, the thread ends.
      store = new ObjectStore(AppManager.getLocalFile(FileName));
      store.write(vStats);
    }
    catch (Exception ex){
      Trace.ex(ex);
      return;
    }
    while (true) {
      try {
        ComponentVitals[] vitals = null;
        // Reads back the whole stored vector each pass, so it grows by one entry per interval.
        Vector vStats = (Vector) store.read();
        Stats stats = new Stats(vitals);
        vStats.addElement(stats);
        store.write(vStats);
      }
      catch (Exception ex) {
        Trace.ex(ex);
      }
      try {
        // The interval is in milliseconds. An interrupt is only traced, and the loop keeps
        // running.
        sleep(seconds * 1000);
      }
      catch (InterruptedException ex) {
        Trace.ex(ex);
      }
    }
  }
}
