/*
 * Holds one Plotter channel's display settings: label, unit, value range, index and state flags,
 * all four flags and dirty starting false.
 */
package com.BrasaLin;

public class ChannelOptions
{
	protected ChannelOptions(Plotter plotter)
	{
		owner = plotter;
		enabled = false;
		visible = false;
		locked = false;
		selected = false;
		dirty = false;
	}
	public String label;
	public String unit;
	public boolean enabled;
	public boolean visible;
	public boolean locked;
	public boolean selected;
	public double minValue;
	public double maxValue;
	public int index;
	final Plotter owner;
	public boolean dirty;
}
