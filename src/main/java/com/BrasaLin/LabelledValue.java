/*
 * Mutable pair of a name and a long held as timestamp.
 */
package com.BrasaLin;

public class LabelledValue
{
	public LabelledValue(
		final String s,final long v)
	{
		this.name=s;
		this.timestamp=v;
	}

	public String name;
	public long timestamp;
}
