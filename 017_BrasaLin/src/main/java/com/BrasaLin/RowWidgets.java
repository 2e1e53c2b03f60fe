package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JButton;
import javax.swing.JLabel;

public class RowWidgets
{
	public RowItem item;
	public LinearLayoutWidget layout;
	public JLabel label;
	public JButton button;
	final RowFactory owner;
	
	protected RowWidgets(RowFactory factory)
	{
		owner = factory;
	}
}
