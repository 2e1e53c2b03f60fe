/*
 * A per-parameter state record bound to its ParameterSet. All five flags start false, while name,
 * description, level and range keep Java defaults.
 */
package com.BrasaLin;

public class ParameterSettings
	{
	protected ParameterSettings(ParameterSet configuration)
		{
		this.configuration=configuration;
		enabled=false;
		visible=false;
		locked=false;
		modified=false;
		selected=false;
		}
	final ParameterSet configuration;
	public String name;
	public String description;
	public boolean enabled;
	public boolean visible;
	public boolean locked;
	public boolean modified;
	public boolean selected;
	public int level;
	public double minimum;
	public double maximum;
	}
