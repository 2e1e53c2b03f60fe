package com.BrasaLin;

import javax.swing.JPanel;

import com.SoldeBex.Data.Table_Abstract;

/*
 * The legend of a tool panel: shows the current selection.
 */
public class Owner2 extends JPanel
{
	protected Table_Abstract selection;

	public void setSelection(Table_Abstract selection)
	{
		this.selection = selection;
		repaint();
	}
}
