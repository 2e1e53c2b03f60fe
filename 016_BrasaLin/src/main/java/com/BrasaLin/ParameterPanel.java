/*
 * Groups the Swing controls for one parameter of a ParameterForm and reads them back as typed
 * values: two text fields parsed as doubles, the chart selector's chosen name and the mode combo's
 * choice. The checkbox caption, the default limit text and the combo items all come from a private
 * string table filled by the static initializer. getMode depends on the order in which the
 * constructor adds the combo items.
 */
package com.BrasaLin;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ParameterPanel
{
	public JCheckBox enabledBox;
	public JComboBox<String> modeBox;
	public ComboSelector chart;
	public JTextField inputField;
	public JTextField limitField;

	public double getValue()
	{
		return com.InputParser.parseDouble(inputField, 0, -1e30, 1e30);
	};

	public double getLimit()
	{
		return com.InputParser.parseDouble(limitField, 0, -1e30, 1e30);
	};

	/**
	 * Any exception from the selector is reported to ExceptionMonitor and turns into null, so
	 * callers must handle a null name.
	 */
	public String getName()
	{
		try
		{
			return chart.getSelectedName();
		}
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
			return null;
		}
	};

	/**
	 * Index 0 gives strings[0], but only while DebugFlags2.active is false; with the flag set,
	 * index 0 falls through to strings[1]. Index 1 gives strings[4], and every other index,
	 * including 2 and -1 for no selection, gives strings[1].
	 */
	public String getMode()
	{
		int modeIndex = modeBox.getSelectedIndex();

		if (!DebugFlags2.active)
		{
			if (modeIndex == 0)
			{
				return strings[0];
			};

			modeIndex = modeBox.getSelectedIndex();
		};

		if (modeIndex == 1)
		{
			return strings[4];
		}
		else
		{
			return strings[1];
		}
	};

	public ParameterPanel(final ParameterForm owner)
	{
		this.owner = owner;
		enabledBox = new JCheckBox(strings[3]);
		modeBox = new JComboBox<String>();

		chart = new ComboSelector();
		inputField = new JTextField("");
		limitField = new JTextField(strings[2]);

		// The items are added as strings[0], strings[4], strings[1], so each combo position maps
		// back to its own text in getMode.
		modeBox.addItem(strings[0]);
		modeBox.addItem(strings[4]);
		modeBox.addItem(strings[1]);
		modeBox.setSelectedIndex(0);
	};

	final ParameterForm owner;

	private static final String[] strings;

	// Decodes the string table
	static
	{
		String[] decoded = new String[5];
		int index = 0;
		String encoded = "";
		int state = -1;
		while (true)
		{
			char[] chars = encoded.toCharArray();
			for (int j = 0; chars.length > j; ++j)
			{
				char c = chars[j];
				switch (j % 5)
				{
				case 0:
					c ^= '-';
					break;
				case 1:
					c ^= 'f';
					break;
				case 2:
					c ^= '\b';
					break;
				case 3:
					c ^= 'E';
					break;
				default:
					c ^= 'f';
					break;
				}
				chars[j] = c;
			}
			String value = new String(chars).intern();
			switch (state)
			{
			case 0:
				decoded[index] = value;
				index = 2;
				encoded = "";
				state = 1;
				continue;
			case 1:
				decoded[index] = value;
				index = 3;
				encoded = "";
				state = 2;
				continue;
			case 2:
				decoded[index] = value;
				index = 4;
				encoded = "";
				state = 3;
				continue;
			case 3:
				decoded[index] = value;
				strings = decoded;
				break;
			default:
				decoded[index] = value;
				index = 1;
				encoded = "";
				state = 0;
				continue;
			}
			break;
		}
	};
};
