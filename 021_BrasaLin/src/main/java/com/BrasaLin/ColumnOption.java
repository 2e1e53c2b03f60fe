/*
 * Per-column enabled flag and label, bound to an owning TrendSet; new options start enabled with
 * an empty label.
 */
package com.BrasaLin;

public class ColumnOption
{	final TrendSet owner;
	public boolean enabled;
	public String label;

	protected ColumnOption(TrendSet owner)
	{
		this.owner = owner;
		this.enabled = true;
		this.label = "";
	}
}
