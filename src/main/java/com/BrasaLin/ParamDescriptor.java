/*
 * Holds a parameter's name, label and numeric bounds for an AxisPanel owner, starting with empty
 * text and zero bounds.
 */
package com.BrasaLin;

public class ParamDescriptor
{
	protected ParamDescriptor(AxisPanel owner)
	{
		this.owner = owner;
		name = "";
		label = "";
		minValue = 0;
		maxValue = 0;
	}
	
    public String name;
    public String label;
    public double minValue;
    public double maxValue;

    final AxisPanel owner;
}
