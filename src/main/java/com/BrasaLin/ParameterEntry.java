/*
 * Holds one parameter's tag, key name, display name and unit for its owning ParameterSet.
 */
package com.BrasaLin;

public class ParameterEntry
{
	protected ParameterEntry(ParameterSet owner)
	{
		this.owner = owner;
	}

	final ParameterSet owner;
	
	String tag;
	String keyName;
	String displayName;
	String unit;
	
}
