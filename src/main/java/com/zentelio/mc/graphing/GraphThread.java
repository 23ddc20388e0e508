/*
 * Polls a remote source on a daemon thread and pushes container vitals into an IGraphFrame. Each
 * constructor stores one source: a node monitor, a naming service or a client manager. Each loop
 * of run checks them in that order, marks the frame as updating, fetches holders, passes them to
 * updateContainerVitals, clears the mark and sleeps. stopThread sets a volatile flag that is
 * checked at the top of each loop.
 */
package com.zentelio.mc.graphing;

import com.zentelio.cr.node.ContainerVitalsHolder;
import com.zentelio.cr.node.ICMSContainer;
import com.zentelio.cr.node.IClientManage;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.cr.util.Trace;
import com.igray.naming.IVitals;

public class GraphThread extends Thread {

  /**
   * Static counter that numbers thread names GraphThread1, GraphThread2, and so on.
   */
  private static int instances=0;
  private IGraphFrame graphFrame;
  private INodeMonitor nodeMonitor;
  private IClientManage clientManage;
  private IVitals namingService;
  private volatile boolean stop;

  public GraphThread(IGraphFrame graphFrame, INodeMonitor nodeMonitor) {
    this.nodeMonitor = nodeMonitor;
    this.graphFrame = graphFrame;
    setDaemon(true);
    setName("GraphThread" + ++instances);
  }

  public GraphThread(IGraphFrame graphFrame, IClientManage clientManage) {
    this.clientManage = clientManage;
    this.graphFrame = graphFrame;
    setDaemon(true);
    setName("GraphThread" + ++instances);
  }

  public GraphThread(IGraphFrame graphFrame, IVitals namingService) {
    this.namingService = namingService;
    this.graphFrame = graphFrame;
    setDaemon(true);
    setName("GraphThread" + ++instances);
  }

  public void run() {

    while (!stop) {
      try {
        boolean isOnline = true;
        graphFrame.setUpdating(true);
        if(nodeMonitor != null) {
          // Fetches every container for the frame's container name and collects each one's vitals
          // holder; the frame then picks the holder with its own UID.
          ICMSContainer[] conts = nodeMonitor.getContainers(graphFrame.getContainerName());
          ContainerVitalsHolder[] holders = new ContainerVitalsHolder[conts.length];
          for (int i = conts.length - 1; i >= 0; i--)
            holders[i] = conts[i].getContainerVitalsHolder();
          graphFrame.updateContainerVitals(holders);
        }  else if (namingService != null) {
            ContainerVitalsHolder cvh = namingService.getContainerVitalsHolder();
            if (cvh != null)
              graphFrame.updateContainerVitals(new ContainerVitalsHolder[] {cvh});
        } else {
            ContainerVitalsHolder cvh = clientManage.getContainerVitalsHolder();
            if (cvh != null)
              graphFrame.updateContainerVitals(new ContainerVitalsHolder[] {cvh});
        }

        graphFrame.setUpdating(false);
        // graphThread sleep in miliseconds
        long updateDelayOnline = Long.parseLong(System.getProperty("UPDATE_DELAY_ONLINE"));
        long updateDelayOffline = Long.parseLong(System.getProperty("UPDATE_DELAY_OFFLINE"));
        if (isOnline)
          sleep(updateDelayOnline);
        else
          sleep(updateDelayOffline);
      } catch (Exception ex) {
        // Any exception, including an interrupted sleep, is traced and ends polling for good.
        Trace.ex(ex);
        break;
      }
    }

    Trace.out("GraphThread is stopped...");
  }

  public void stopThread() {
    stop = true;
  }

}
