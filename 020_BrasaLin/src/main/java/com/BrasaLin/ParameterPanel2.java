/*
 * Groups the Swing widgets for one parameter: an enable check box, a mode combo with three
 * entries, a string selection list, and min and max text fields. The getters turn widget state
 * into values. getMode maps the selected combo position back to the same strings used to fill the
 * combo, so the entry order and that mapping must change together.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

//---------------------------------------------
public class ParameterPanel2
{
	final ParentPanel3 owner;
	public JCheckBox enabledBox;
	public JComboBox<String> modeCombo;
	public ComboStringListWrapper selectionList;
	public JTextField minField;
	public JTextField maxField;

	//---------------------------------------------
	public ParameterPanel2
	(ParentPanel3 owner)
	{
		super();
		this.owner = owner;

		enabledBox = new JCheckBox(strings[1]);
		modeCombo = new JComboBox<String>();
		selectionList = new ComboStringListWrapper();
		minField = new JTextField("");
		maxField = new JTextField(strings[0]);

		modeCombo.addItem(strings[4]);
		modeCombo.addItem(strings[2]);
		modeCombo.addItem(strings[3]);

		modeCombo.setSelectedIndex(0);
	}

	//---------
	public double getMinValue()
	{
		// Parses the field through Tools_Widget.extractDouble with a default of 0.0 and limits of
		// -1.0e30 to 1.0e30; getMaxValue does the same for the max field.
		return Tools_Widget.extractDouble(minField, 0.0, -1.0e30, 1.0e30);
	}

	public double getMaxValue()
	{
		return Tools_Widget.extractDouble(maxField, 0.0, -1.0e30, 1.0e30);
	}

	public String getSelection()
	{
		try
		{
			// Returns null when the selection lookup throws, after the exception is logged.
			return selectionList.getSelectedString();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return null;
		}
	}

	public String getMode()
	{
		// Position 0 maps to strings[4], position 1 to strings[2], and anything else, including -1
		// when nothing is selected, to strings[3]. When ViewFlags.alternate is set, position 0
		// also gives strings[3].
		int index = modeCombo.getSelectedIndex();
		if (!ViewFlags.alternate)
		{
			if (index == 0)
			{
				return strings[4];
			}
			index = modeCombo.getSelectedIndex();
		}

		return (index == 1) ? strings[2] : strings[3];
	}

	//---------------------------------------------
	static final private String[] strings;
	static
	{
		String[] codes = { "", "", "", "", "" };
		String[] Strings = new String[codes.length];

		for (int CodeStringCount = 0; CodeStringCount < codes.length; CodeStringCount++)
		{
			char[] chars = codes[CodeStringCount].toCharArray();
			int length = chars.length;

			for (int i = 0; i < length; i++)
			{
				int mask;

				switch (i % 5)
				{
					case 0: mask = 14;
						break;
					case 1: mask = 20;
						break;
					case 2: mask = 120;
						break;
					case 3: mask = 45;
						break;
					default: mask = 104;
				}

				chars[i] = (char)(chars[i] ^ mask);
			}

			Strings[CodeStringCount] = new String(chars).intern();
		}

		strings = Strings;
	}
}
