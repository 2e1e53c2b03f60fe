/*
 * Callback told that a named CellItem changed, given both the old and new values.
 */
package com.BrasaLin;

public interface OnChangeListener
{
	void onChange (String name, CellItem oldValue, CellItem newValue);
}
