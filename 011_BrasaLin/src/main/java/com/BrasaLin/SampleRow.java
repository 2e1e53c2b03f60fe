/*
 * Holds one row of float samples and a valid flag for a RowStore; samples starts null and valid
 * starts false.
 */
package com.BrasaLin;

public class SampleRow
{
	final RowStore owner;
	
	public float[] samples;
	public boolean valid;

	protected SampleRow(RowStore o)
	{
		owner = o;
	}
}
