/*
 * Callback interface a GraphThread uses to push vitals into a chart window and to mark it busy;
 * GraphPerformanceInternalFrame implements it.
 */
package com.zentelio.mc.graphing;

import com.zentelio.cr.node.ComponentVitals;
import com.zentelio.cr.node.ContainerVitals;
import com.zentelio.cr.node.ContainerVitalsHolder;
import com.zentelio.cr.node.INodeMonitor;

public interface IGraphFrame {
  void showChartOptions();
  INodeMonitor reLookupMonitor() throws Exception;
  void setUpdating(boolean isUpdating);
  String getContainerName();
  void updateContainerVitals(ContainerVitalsHolder[] holders);
  void updateContainerVitals(ContainerVitals vitals);
  void updateComponentVitals(ComponentVitals vitals);
}
