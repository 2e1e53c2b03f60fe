/*
 * Pairs an integer index with a text label, tied at construction to a fixed SurveyContext owner.
 */
package com.BrasaLin;

public class LabeledIndex
{
	public int index = 0;
	public String label = "";
	final SurveyContext owner;

	public LabeledIndex( SurveyContext ctx, int index, String label )
	{
		this.owner = ctx;
		this.index = index;
		this.label = label;
	}
}
