/*
 * Mutable holder for one container's summary figures: a name fixed at construction, plus instance
 * count, minimum and maximum component counts, an exception flag and a transaction total. The
 * constructor starts the numbers at zero and the flag at false, and each value changes only
 * through its setter.
 */
package com.zentelio.mc.container;

public class ContainerSummary
{
  private int instance;
  private int maxCompCount;
  private int minCompCount;
  /**
   * Read through hasExceptionOccured and written through setExceptionOccured; the getter and
   * setter names differ in form.
   */
  private boolean hasExceptionOccured;
  private String containerName;
  private long totalTxns;

  public ContainerSummary (String containerName)
  {
    instance = 0;
    maxCompCount = 0;
    minCompCount = 0;
    hasExceptionOccured = false;
    totalTxns = 0;
    this.containerName = containerName;
  }

  public long getTotalTxns() {
    return totalTxns;
  }

  public void setTotalTxns(long txns) {
    this.totalTxns = txns;
  }

  public String getContainerName ()
  {
    return containerName;
  }

  public int getInstanceCount ()
  {
    return instance;
  }
  public void setInstanceCount (int iInstance)
  {
    instance = iInstance;
  }

  public int getMinCompCount ()
  {
    return minCompCount;
  }
  public void setMinCompCount (int iMinCompCount)
  {
    minCompCount = iMinCompCount;
  }

  public int getMaxCompCount ()
  {
    return maxCompCount;
  }
  public void setMaxCompCount (int iMaxCompCount)
  {
    maxCompCount = iMaxCompCount;
  }

  public boolean hasExceptionOccured ()
  {
    return hasExceptionOccured;
  }
  public void setExceptionOccured (boolean bExceptionOccured)
  {
    hasExceptionOccured = bExceptionOccured;
  }
}
