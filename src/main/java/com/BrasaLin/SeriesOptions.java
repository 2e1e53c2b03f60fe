package com.BrasaLin;

// Display preferences for one data series
public class SeriesOptions
	{
	// Which series do we operate on?
	public String name;
	
	// How do we show it to the user in the app?
	public String label;
	
	// What are the default bounds?
	public double minValue;
	public double maxValue;
	
	// Is it showing?
	public boolean visible;	
	
	// What's the default sort order?
	public int order;
	
	public boolean locked;
	
	public boolean hidden;
	
	public boolean dashed;
	
	public boolean filled;	
	
	final ParameterSet owner;
	
	
	protected SeriesOptions(ParameterSet owner)
		{
		this.owner = owner;
		this.visible = false;
		this.locked = false;
		this.hidden = false;
		this.dashed = false;
		this.filled = false;
		}
	}
