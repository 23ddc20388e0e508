/*
 * Callback that receives an array of ComponentVitals for a named component.
 */
package com.zentelio.mc.component;

import com.zentelio.cr.node.ComponentVitals;

public interface IComponentVitalUpdate
{
	public abstract void updateComponent(String name, ComponentVitals vitals[]);
}
