package com.BrasaLin;

/** A pair of long values.*/
public class LongPair
{
	public long start;

	public LongPair(long start, long end)
	{
		this.start = start;
		this.end = end;
	}

	public long end;
}
