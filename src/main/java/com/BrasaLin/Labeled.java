/*
 * Gives an item's label, hint and tooltip texts and its active state.
 */
package com.BrasaLin;

public abstract interface Labeled
{
	public abstract String getLabel();

	public abstract String getHint();

	public abstract String getTooltip();

	public abstract boolean isActive();
}
