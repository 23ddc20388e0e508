/*
 * Holds one component's totals: desired maximum and minimum instance counts, the actual running
 * count, an exception flag and a total transaction count. All of them are zero or false until set.
 */
package com.zentelio.mc.component;

/**
 *  Class that stores number of instances of a component and
 *  total number of transactions.
 *
 */
public class ComponentSummary {

  /**
   * Set only by the constructor; no setter exists.
   */
  private String componentName;
  private int maxInstance = 0; //Desired
  private int minInstance = 0; //Desired
  private int currentInstance = 0; //Actual Number Running
  private boolean isException = false;
  /**
   * Kept as a long, so totals beyond int range are stored whole.
   */
  private long totalTxns = 0;

   public ComponentSummary(String componentName) {
    this.componentName = componentName;
  }

  public void setMaxInstance(int max){
    this.maxInstance = max;
  }

  public void setMinInstance(int min) {
   this.minInstance = min;
  }

  public int getCurrentInstance() {
    return currentInstance;
  }

  public void setCurrentInstance(int current) {
    this.currentInstance = current;
  }

  public int getMaxInstance() {
    return this.maxInstance;
  }

  public int getMinInstance() {
    return this.minInstance;
  }

  public void setTotalTxns(long txns) {
    this.totalTxns = txns;
  }

  public long getTotalTxns() {
    return this.totalTxns;
  }

  public String getComponentName() {
    return componentName;
  }

  public void setException(boolean ex) {
    this.isException = ex;
  }

  public boolean isException() {
    return this.isException;
  }

}
