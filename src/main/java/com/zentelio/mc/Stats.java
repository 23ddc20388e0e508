/*
 * Serializable snapshot that pairs an array of component vitals with the time at which the
 * snapshot object itself was constructed.
 */
package com.zentelio.mc;

import com.zentelio.cr.node.ComponentVitals;

import java.io.Serializable;
import java.util.Date;

public class Stats implements Serializable {
  private static final long serialVersionUID = -3120359054187823922L;
  private Date now = null;
  private ComponentVitals[] vitals;
  public Stats(ComponentVitals[] vitals) {
    now = new Date();
    this.vitals = vitals;
  }
  public ComponentVitals[] getVitals() {
    return vitals;
  }
  public Date getDate() {
    return now;
  }
}
