/*
 * Describes one column for a ParameterSet owner: label, key, rank, value range and five state
 * flags, all starting false.
 */
package com.BrasaLin;

public class ColumnDescriptor
{

	public String label;
	public String key;
	public int rank;
	public boolean visible;
	public boolean readOnly;
	public boolean hidden;
	public boolean required;
	public boolean enabled;
	public double minValue;
	public double maxValue;



	final ParameterSet owner;

	protected ColumnDescriptor(ParameterSet parent)
	{
		this.owner=parent;
		this.visible=false;
		this.readOnly=false;
		this.hidden=false;
		this.required=false;
		this.enabled=false;
	}

}
