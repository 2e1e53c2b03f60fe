package com.BrasaLin;

/**
 * The pick check of one pick column of the traces on one layer (number), against the stations'
 * statics as held (recompute false) or computed anew (recompute true): whether it runs (active),
 * the column it clears misfitting picks in (targetColumn) and the misfits it counted (histogram,
 * one bin a millisecond).
 */
public class MatchRecord
{
	public String label;
	public int targetColumn;
	public int number;
	public boolean recompute;
	public boolean active = false;
	public int[] histogram = new int[1000];

	public MatchRecord(String label, int targetColumn, int number, boolean recompute)
	{
		this.label = label;
		this.targetColumn = targetColumn;
		this.number = number;
		this.recompute = recompute;
	}
}
