/*
 * Holds public view flags for enabled, expanded and dirty state, plus a selected table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

public class ViewOptions
{
	public boolean enabled = true;
	public boolean expanded = false;
	public boolean dirty = false;
	public Table_Abstract selection;

	public void setSelection(Table_Abstract selection)
	{
		this.selection = selection;
	}
	
	
}
