/*
 * Holds a named entry with a value range, an order and five flags that start false, tied to a
 * ParameterSet owner.
 */
package com.BrasaLin;

public class StationRecord
{
	public String name,label;
	public double minValue;
	public double maxValue;
	public boolean active,checked,locked,visible,dirty;
	public int order;
	final ParameterSet owner;
	protected StationRecord(ParameterSet owner)
	{
		this.owner=owner;
		active=false;
		checked=locked=visible=dirty=false;
	}
}
