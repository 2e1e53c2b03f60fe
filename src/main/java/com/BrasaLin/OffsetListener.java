/*
 * Callback pair notified when a Sample is added or removed.
 */
package com.BrasaLin;

public interface OffsetListener
{

	void handleAdded(Sample p_added);
	void handleRemoved(Sample p_removed);
}
