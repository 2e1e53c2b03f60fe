package com.BrasaLin;

/** Holds three item references. */
public class Triple
{
	public Item first = null;
	public Item second = null;
	public Item third = null;

	/** Constructor. */
	public Triple(Item c1, Item c2, Item c3)
	{
		first = c1;
		second = c2;
		third = c3;
	}

	/** Reinitializes the triple to null.  */
	public void clear()
	{
		first = null;
		second = null;
		third = null;
	}
}
