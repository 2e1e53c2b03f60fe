package com.BrasaLin;

/**
 * Told by a surface list (ElementList) when it changes: the source is the list, the tag names
 * the change. Written for 016's ElementTableModel, which implements it; no part declares it.
 */
public interface ChangeListener2
{
	public void onChange(Object source, String tag);
}
