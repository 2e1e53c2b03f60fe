/*
 * Holds numeric search settings; the constructor sets defaults of 0.0, 1e-7 and 3000.0 and fixes
 * the owner.
 */
package com.BrasaLin;

public class SearchSettings
{	
	public double initialValue;
	public double tolerance;
	public double limit;
	final ParentWindow owner;
	
	protected SearchSettings(ParentWindow owner)
	{
		this.owner = owner;
		
		initialValue = 0.0;
		tolerance = 0.0000001;
		limit = 3000.0;
	}
}
