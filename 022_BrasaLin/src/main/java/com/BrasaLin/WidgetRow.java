package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JButton;
import javax.swing.JLabel;

public class WidgetRow {
	public LinearLayoutWidget layout;
	public JLabel label;
	public JButton button;
	public ItemModel model;
	final Toolbar owner;
	protected WidgetRow(Toolbar owner)
	{
		this.owner = owner;
	}
}
