package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders display of an item in a list
 */
public class ItemCellRenderer extends DefaultListCellRenderer
	{
	// Label text is taken from the item's toString()
	@Override
	public Component getListCellRendererComponent(JList a_list, Object a_value, int a_index, boolean a_selected, boolean a_focus)
		{
		int mode = ExceptionMonitor.a;
		JLabel label = (JLabel) super.getListCellRendererComponent(a_list, a_value, a_index, a_selected, a_focus);

		// Set the label text
		if (mode == 0 && !(a_value instanceof ListEntry))
			{
			label.setText("");
			return label;
			}
		label.setText(((ListEntry) a_value).toString());
		if (mode == 0) return label;
		label.setText("");
		return label;
		}
	}
