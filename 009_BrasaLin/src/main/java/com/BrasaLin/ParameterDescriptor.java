/*
 * Holds a parameter's label, data type and index, tied to the DescriptorOwner that created it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ParameterDescriptor {

	final DescriptorOwner owner;
	
	public String label;
	public DataType type;
	public int index;
	
	protected ParameterDescriptor(DescriptorOwner owner) { this.owner = owner; }
	
}
