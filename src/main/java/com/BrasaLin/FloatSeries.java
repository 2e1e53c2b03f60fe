package com.BrasaLin;

/**
 *	Container for a float array and the count of values in use.
 */
public class FloatSeries
{
	// Fields
	public int count;
	public float[] values;
	final SegyExporter owner;
	
	// Construction
	public FloatSeries(SegyExporter o, int c)
	{
		owner = o;
		count = 0;
		values = new float[c];
	}
}
