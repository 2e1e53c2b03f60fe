/*
 * Groups the label, layout, button and data entry of one row, plus an owner that is fixed at
 * construction.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JButton;
import javax.swing.JLabel;

public class ControlRow
{
	public JLabel label;
	public LinearLayoutWidget layout;
	public JButton button;
	public ItemData entry;
	final PanelOwner owner;
	
	protected ControlRow(PanelOwner owner)
	{
		this.owner = owner;
	}
}
