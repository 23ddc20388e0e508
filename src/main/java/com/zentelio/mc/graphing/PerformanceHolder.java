/*
 * Pairs one method's PerformanceVital with the create date of the snapshot it came from; the chart
 * code reads both fields directly within the package.
 */
package com.zentelio.mc.graphing;

import com.zentelio.cr.node.PerformanceVital;

import java.util.Date;

public class PerformanceHolder {

  Date time;
  PerformanceVital pvital;
  public PerformanceHolder(PerformanceVital pvital, Date time) {
    this.pvital = pvital;
    this.time = time;
  }
}
