/*
 * Callback that receives a ComponentSummary for a named component.
 */
package com.zentelio.mc.component;

public interface IComponentSummaryUpdate
{
	public abstract void updateComponent(String name, ComponentSummary summary);
}
