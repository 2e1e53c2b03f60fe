/*
 * Holds per-column values for a ColumnLayout; weight and phase start at zero, and index is left
 * unset.
 */
package com.BrasaLin;

public class ColumnInfo
{
	public int index;
	public int size;
	public double weight;
	public int phase;

	public ColumnInfo(ColumnLayout owner, int size)
	{
		this.owner = owner;
		weight = 0;
		phase = 0;
		this.size = size;
	};

	final ColumnLayout owner;
};
