package com.BrasaLin;

import javax.swing.JComboBox;

/** A limit to type or pick from the values used before; getLimit() is 0 (no limit) while it holds no number. */
public class ValueList extends JComboBox<String>
	{
	public ValueList()
		{
		setEditable(true);
		}

	public double getLimit()
		{
		Object value = getEditor().getItem();
		try
			{
			double limit = Double.parseDouble(value == null ? "" : value.toString().trim());
			String text = value.toString().trim();
			boolean known = false;
			for (int i = 0; i < getItemCount(); i++)
				known |= getItemAt(i).equals(text);
			if (!known)
				addItem(text);
			return limit;
			}
		catch (NumberFormatException e)
			{
			return 0;
			}
		}
	}
