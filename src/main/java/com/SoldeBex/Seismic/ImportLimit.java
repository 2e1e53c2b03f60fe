/*
 * Holds one import restriction; integer fields start at 1, HeaderWordIndex at -1.
 */
package com.SoldeBex.Seismic;

public class ImportLimit
{
	public int Header = 1;
	public int Min = 1;
	public int Max = 1;
	public int Type = 1;
	public String Table;
	public String Column;
	public String HeaderName;
	public int HeaderWordIndex = -1;
}
