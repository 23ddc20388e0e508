/*
 * Serializable record keyed by a component name, which the constructor receives. It has fields for
 * a start date, an end date, and minimum and maximum instance counts.
 */
package com.zentelio.mc;

import java.io.Serializable;
import java.util.Date;

public class InstanceDateEntry implements Serializable
{
	private Date startTime;
	private Date endTime;
	private String componentName;
	private int maxInstance;
	private int minInstance;


	public InstanceDateEntry(String componentName)
	{
		this.componentName = componentName;
	}

	private boolean setStartDate(Date date)
	{

		return true;
	}

	private boolean setEndDate(Date date)
	{

		return true;
	}

	private boolean setMaxInstance(int instance)
	{

		return true;
	}

	private boolean setMinInstance(int instance)
	{

		return true;

	}

}
