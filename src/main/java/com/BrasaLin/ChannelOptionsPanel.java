/*
 * Builds two check boxes and a string-list combo for channel options and wires them to listeners
 * the caller supplies; the check box labels come from a static table decoded once when the class
 * loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class ChannelOptionsPanel
{
	// gui
	public JCheckBox firstOption;
	public JCheckBox secondOption;
	public ComboStringListWrapper sourceCombo;
	
	// the data to be displayed in the combo
	protected QueryOverlay leftPlot;
	protected QueryOverlay rightPlot;
	final QueryPanel dataSource;
	
	// constructor
	public ChannelOptionsPanel(QueryPanel sourceIn, ActionListener checkBoxListener, GenericObjectListener.Listener comboListener)
	{
		dataSource = sourceIn;
		// STRINGS is already filled here, because static initialization runs before any
		// constructor.
		firstOption = new JCheckBox(STRINGS[0]);
		secondOption = new JCheckBox(STRINGS[1]);
		sourceCombo = new ComboStringListWrapper();
		
		// set up checkbox listening
		firstOption.addActionListener(checkBoxListener);
		secondOption.addActionListener(checkBoxListener);
		sourceCombo.listener().addListener(comboListener);		
	}
	
	// string table
	private static final String[] STRINGS;
	static
	{
		String[] encoded = { "", "" };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			STRINGS[n] = decode(encoded[n]);
	}
	
	// decodes an entry of the string table
	private static String decode(String text)
	{
		// Each character is XORed with a key picked by its position modulo 5, so the five keys
		// repeat every five characters.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 60; break;
				case 1: key = 106; break;
				case 2: key = 17; break;
				case 3: key = 43; break;
				default: key = 5; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
} // class
