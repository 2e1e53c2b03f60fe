package com.BrasaLin;

/**
 * Holds a pair of float arrays and a validity flag for its owner.
 */
public class FloatBuffer
{
	public boolean valid;
	final ValueModel owner;
	public float[] left;
	public float[] right;
	
	protected FloatBuffer(ValueModel valueModel)
	{
		owner = valueModel;
	}
}
