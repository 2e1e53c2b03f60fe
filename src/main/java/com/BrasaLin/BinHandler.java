/*
 * Callback contract that is notified when a DialogContent is added or removed.
 */
package com.BrasaLin;

public interface BinHandler
{
	public void onAdd(DialogContent gather);

	public void onRemove(DialogContent gather);
}
