/*
 * Groups the layout, label, button and item model of one row; only the owner is set at
 * construction, and the other fields stay null until assigned.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JButton;
import javax.swing.JLabel;

public class WidgetRow {
	public LinearLayoutWidget layout;
	public JLabel label;
	public JButton button;
	public ItemData model;
	final PanelOwner owner;
	protected WidgetRow(PanelOwner owner)
	{
		this.owner = owner;
	}
}
