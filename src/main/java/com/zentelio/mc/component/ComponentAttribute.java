/*
 * Plain holder for a named component's instance counts: a current count plus a maximum and
 * minimum. Each count starts at zero and changes only through its own setter.
 */
package com.zentelio.mc.component;

public class ComponentAttribute {
  
  /**
   * Set once by the constructor; no setter changes it afterwards.
   */
  private String ComponentName;
  private int Instances  = 0;
  private int MaxInstances  = 0;
  private int MinInstances  = 0;
  

  public ComponentAttribute(String theName) {
    ComponentName  = theName;
  }
  
  
  public void setInstances(int Num)
  {
    Instances = Num;
  }
  
  public void setMaxInstances(int Num)
  {
    MaxInstances = Num;
  }
  
  public void setMinInstances(int Num)
  {
    MinInstances = Num;
  }

  
  public String getName ()
  {
    return ComponentName;
  }
  
  public int getInstances()
  {
    return Instances;
  }
  
  public int getMaxInstances()
  {
    return MaxInstances;
  }
  
  public int getMinInstances()
  {
    return MinInstances;
  }
  
}
