/*
 * Mutable pair of long bounds; the constructor's values replace the zero defaults.
 */
package com.BrasaLin;

public class LongRange
{
	public LongRange(long start, long end)
	{
		this.start = start;
		this.end = end;
	}

	public long start = 0;
	public long end = 0;
}
