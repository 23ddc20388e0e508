/*
 * Refreshes an application server frame in a loop from a node monitor: CPU load, log directory
 * size, per-container summaries and vitals, per-component vitals, and overall server availability.
 * Each pass marks the frame as updating, then sleeps for an online or offline delay read from
 * system properties. A "Connection refused" error marks the frame offline and blocks, retrying the
 * monitor lookup every two seconds until one is returned or the thread is stopped. stopThread is
 * checked only at the top of each pass.
 */
package com.zentelio.mc.server;

import com.zentelio.cr.node.ContainerVitals;
import com.zentelio.cr.node.ICMSComponent;
import com.zentelio.cr.node.ICMSContainer;
import com.zentelio.cr.node.INodeMonitor;
import com.zentelio.cr.util.Trace;
import com.zentelio.mc.container.ContainerSummary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class AppServerThread extends Thread {

  private AppServerInternalFrame appFrame;
  private volatile boolean stop;
  private INodeMonitor nodeMonitor;

  public AppServerThread(AppServerInternalFrame appFrame, INodeMonitor nodeMonitor) {
    this.nodeMonitor = nodeMonitor;
    this.appFrame = appFrame;
    setDaemon(true);
  }

  public void run() {
    try {
      // A short initial pause before the first poll; an interruption here is ignored.
      sleep(500);
    } catch (Exception ex) {
    }
    boolean isOnline = true;
    while (true) {
      if (stop) {
        Trace.out("AppThread is stopped...");
        return;
      }
      try {
        appFrame.setUpdating(true);
        // Converts free CPU to used CPU, e.g. a free value of 30 is shown as 70.
        appFrame.updateCPU((100 - (int) nodeMonitor.getFreeCPU()));
        appFrame.updateLogDirSize(nodeMonitor.getLogDirSize());
        String[] Containers = nodeMonitor.getAllContainerNames();
        if (Containers != null) {
          for (int x = Containers.length - 1; x >= 0; x--) {
            // One summary per container name, with counts and transactions summed over every
            // container instance returned for that name.
            ContainerSummary theContSum = new ContainerSummary(Containers[x]);
            ArrayList aContVitalsList = new ArrayList();
            ICMSContainer[] Conts = nodeMonitor.getContainers(Containers[x]);
            for (int y = Conts.length - 1; y >= 0; y--) {
              theContSum.setInstanceCount(theContSum.getInstanceCount() + Conts[y].getTotalInstanceCount());
              // Both min and max component counts are evaluated for the current time on each pass.
              theContSum.setMaxCompCount((theContSum.getMaxCompCount() + Conts[y].getMaxComponentCount(new Date())));
              theContSum.setMinCompCount((theContSum.getMinCompCount() + Conts[y].getMinComponentCount(new Date())));
              if (Conts[y].getContainerVitalsHolder() != null) {
                ContainerVitals[] contVits = Conts[y].getContainerVitalsHolder().getContainerVitals();
                if (contVits != null) {
                  aContVitalsList.addAll(Arrays.asList(contVits));
                  if (contVits.length > 0) {
                    // Only the last vitals entry of each instance contributes its transaction
                    // total and exception flag.
                    theContSum.setTotalTxns((theContSum.getTotalTxns() + contVits[contVits.length - 1].getTotalTxns()));
                    theContSum.setExceptionOccured((theContSum.hasExceptionOccured() || contVits[contVits.length - 1].hasExceptionOccured()));
                  }
                }
              }
            }
            appFrame.updateContainer(theContSum);
            // The full vitals history from all instances of this container name is sent as one
            // array.
            appFrame.updateContainer(Containers[x], (ContainerVitals[]) aContVitalsList.toArray(new ContainerVitals[0]));
            for (int z = 0; z < Conts.length; z++) {
              String[] Comps = Conts[z].getComponents();
              ArrayList aCompVit = new ArrayList();
              for (int t = 0; t < Comps.length; t++) {
                aCompVit.addAll(Arrays.asList(Conts[z].getComponentVitals(Comps[t])));
              }
              // Component vitals are reported per container instance, keyed by container name plus
              // instance UID.
              appFrame.updateComponent(Containers[x], Conts[z].getUID(), aCompVit);
            }
          }
        }
        // Reached only when the whole refresh succeeded, so a pass that failed for other reasons
        // keeps the previous online flag.
        isOnline = true;
        appFrame.setOnline(isOnline);
        // Assumed available until the scan below finds a component reporting unavailable.
        appFrame.setIsServerAvailable(true);
        ICMSContainer[] allContainers = nodeMonitor.getAllContainers();
        if (allContainers != null) {
          // Stop at the first component that is not available
          availabilityCheck:
          for (int i = 0; i < allContainers.length; i++) {
            String[] compNames = allContainers[i].getComponents();
            for (int j = 0; j < compNames.length; j++) {
              ICMSComponent[] components = allContainers[i].getCMSComponents(compNames[j]);
              for (int k = 0; k < components.length; k++) {
                if (!components[k].isAvailable()) {
                  appFrame.setIsServerAvailable(false);
                  break availabilityCheck;
                }
              }
            }
          }
        }
      } catch (Exception ex) {
        Trace.ex(ex);
        if (ex != null && ex.getMessage() != null && ex.getMessage().startsWith("Connection refused")) {
          isOnline = false;
          appFrame.setOnline(isOnline);
          // Cleared so the retry loop runs until reLookupMonitor returns a monitor; if stop is set
          // first, the top of the loop returns.
          nodeMonitor = null;
          do {
            try {
              sleep(2000);
              nodeMonitor = appFrame.reLookupMonitor();
            } catch (Exception ex1) {}
          } while (nodeMonitor == null && !stop); // Retry the lookup until a monitor is obtained
        }
      } finally {
        appFrame.setUpdating(false);
        // Both properties must hold numeric millisecond values; they are re-read on every pass, so
        // changes take effect on the next sleep.
        long updateDelayOnline = Long.parseLong(System.getProperty("UPDATE_DELAY_ONLINE"));
        long updateDelayOffline = Long.parseLong(System.getProperty("UPDATE_DELAY_OFFLINE"));
        try {
          sleep(isOnline ? updateDelayOnline : updateDelayOffline);
        } catch (Exception ex) {
        }
      }

    }
  }

  public void stopThread() {
    stop = true;
  }

}
