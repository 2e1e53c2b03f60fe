package com.BrasaLin;

import javax.swing.DefaultListSelectionModel;

//single selection model whose selection cannot be cleared or removed
public class PersistentSelectionModel extends DefaultListSelectionModel 
{
	public PersistentSelectionModel()
	{
		//allow only one selection to exist
		setSelectionMode(SINGLE_SELECTION);
	}
	
	//do nothing
	@Override
	public void clearSelection()
	{
	}

	//do nothing 
	@Override
	public void removeSelectionInterval(int i, int j)
	{
	}
}
