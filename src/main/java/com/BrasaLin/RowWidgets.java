/*
 * Groups the item, layout, label and button of one row for a PanelOwner; only owner is set on
 * construction.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JButton;
import javax.swing.JLabel;

public class RowWidgets
{
	public ItemData item;
	public LinearLayoutWidget layout;
	public JLabel label;
	public JButton button;
	final PanelOwner owner;
	
	protected RowWidgets(PanelOwner factory)
	{
		owner = factory;
	}
}
