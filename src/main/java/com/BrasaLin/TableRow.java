/*
 * Mutable record of one row's count, weight, flags and index, bound to its Owner2 model.
 */
package com.BrasaLin;

public class TableRow
{
	public int count;
	public double weight;
	public int flags;
	public int index;
	final Owner2 model;
	
	public TableRow(Owner2 model2, int i)
	{
		model = model2;
		weight = 0.0D;
		flags = 0;
		index = i;
	}
}
