/*
 * Callback contract for being told when a TrackedItem is added or removed.
 */
package com.BrasaLin;

public interface StateListener {
	public abstract void onAdd(TrackedItem item);
	public abstract void onRemove(TrackedItem item);
}
