/*
 * Single-selection list model whose clear and remove-interval calls do nothing, so requests to
 * clear or shrink the selection leave it unchanged.
 */
package com.BrasaLin;

import javax.swing.DefaultListSelectionModel;

public class NoDeselectListSelectionModel extends DefaultListSelectionModel
{
	public NoDeselectListSelectionModel()
	{
		setSelectionMode(SINGLE_SELECTION);
	}

	@Override
	public void clearSelection()
	{
	} // Intentionally blank

	@Override
	public void removeSelectionInterval(int idx0, int idx1)
	{
	} // Intentionally blank
}
