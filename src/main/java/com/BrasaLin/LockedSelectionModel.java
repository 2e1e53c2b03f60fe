/*
 * A single-selection list model whose clear and remove calls do nothing, so those calls cannot
 * drop the selection.
 */
package com.BrasaLin;

import javax.swing.DefaultListSelectionModel;

public class LockedSelectionModel extends DefaultListSelectionModel 
{
	public LockedSelectionModel()
	{
      setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    }
   
	@Override
	public void clearSelection() { }

	@Override
	public void removeSelectionInterval(int index0, int index1) { }
}
