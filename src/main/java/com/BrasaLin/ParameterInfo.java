package com.BrasaLin;

/** Tracks limits and description for a parameter */
public class ParameterInfo
{
	/** Parameter name */
	public String name;
	
	/** Parameter description */
	public String description;
	
	/** Minimum value */
	public double minValue;
	
	/** Maximum value */
	public double maxValue;
	
	/** True if visible, false if hidden */
	public boolean visible;
	
	/** Parameter order */
	public int order;
	
	/** True if parameter is unchangeable */
	public boolean readOnly;
	
	/** True if parameter is required */
	public boolean required;

	/** True if parameter is modified */
	public boolean modified;
	
	/** True if parameter is selected */
	public boolean selected;

	/** Owning parameter set */
	final ParameterSet owner;
	
	/** Initializes empty parameter info */
	protected ParameterInfo(ParameterSet owner)
	{
		this.owner = owner;
		visible = false;
		readOnly = false;
		required = false;
		modified = false;
		selected = false;
	}
}
