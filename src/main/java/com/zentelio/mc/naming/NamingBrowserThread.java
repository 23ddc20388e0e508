/*
 * Polls the naming service every five seconds and copies, for each registered name, how many
 * remote stubs are bound under it into the parent frame's model, then refreshes that model and
 * repaints the parent's table. The parent frame is shared with the UI, and stopThread ends polling
 * from another thread. Any unexpected exception is traced and ends the thread.
 */
package com.zentelio.mc.naming;

import com.zentelio.cr.util.Trace;
import com.igray.naming.IRMINamingService;

import java.rmi.NotBoundException;
import java.rmi.Remote;

public class NamingBrowserThread extends Thread {

  private IRMINamingService theNaming = null;
  private NamingBrowserFrame theParent;
  /**
   * Volatile so a stopThread call from another thread is seen here; it is only checked between
   * passes, so stopping can take up to one five-second sleep.
   */
  private volatile boolean stop=false;
  
  public NamingBrowserThread (NamingBrowserFrame aParent, IRMINamingService Naming) {
      this.theNaming = Naming;
      this.theParent = aParent;
      // Daemon, so a thread that is still polling does not keep the JVM alive.
      this.setDaemon(true);
  }


  public void stopThread() {
      this.stop = true;
   }
  
  public void run() {
      try {
          while (!stop) {
              String[] Comps = this.theNaming.getRemoteStubNameList();
              for (int x=0;x<Comps.length;x++) {
                  try {
                     Remote[] rmt = this.theNaming.getRemoteStubListByName(Comps[x]);
                     this.theParent.model.addCompInstance(Comps[x],rmt.length);
                  }
                  catch (NotBoundException nb) {
                      // A name listed but no longer bound when its stubs are fetched is recorded
                      // with zero instances rather than dropped.
                      this.theParent.model.addCompInstance(Comps[x],0);
                  }
              }
              if( Comps.length == 0 ) {
                // Resetting only when no names come back at all; otherwise existing entries are
                // overwritten through addCompInstance.
                this.theParent.model.resetComps(); 
              }
              this.theParent.model.update();
              this.theParent.tblList.repaint();              
              Thread.sleep(5000);
          }
      }
      catch (Exception ex) {
          Trace.ex(ex);
      }
  }
  
  
}
