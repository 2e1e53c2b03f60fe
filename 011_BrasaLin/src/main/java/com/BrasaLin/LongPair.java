/*
 * Holds two mutable long values, h and v, set together on construction.
 */
package com.BrasaLin;

public class LongPair
{
	public long h = 0;
	public long v = 0;

	public LongPair(long h, long v)
	{
		this.h = h;
		this.v = v;
	}
}
