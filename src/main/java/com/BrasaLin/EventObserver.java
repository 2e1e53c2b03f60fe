/*
 * Receives notice when a DialogContent is added or removed.
 */
package com.BrasaLin;

public interface EventObserver
{
	// event type
	public abstract void onAdded  (DialogContent self);
	public abstract void onRemoved(DialogContent self);
}
