/*
 * Callback pair for being told when an item is added or removed.
 */
package com.BrasaLin;

public interface Visitor
{
	public void onAdded(final Object item);
	public void onRemoved(final Object item);
}
