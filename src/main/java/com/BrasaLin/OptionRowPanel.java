/*
 * Bundles the four Swing controls of one parameter row: an enable checkbox, a value combo, a value
 * text field and a name text field. The constructor only creates them, with labels from the string
 * table and "0" as the default value; placing them in a layout happens elsewhere.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

// Controls for a single parameter row
public class OptionRowPanel {
	final LinearLayoutWidget owner; // Owning container
	public JCheckBox enabledCheckBox;
	public ComboStringListWrapper valueCombo;
	public JTextField valueField;
	public JTextField nameField;
	private static final String[] strings;
	// Decodes the string table
	static 
	{
		String[] encoded = { "", "" };
		String[] strs = new String[2];
		char strCh[]; int sLen;
		for (int i = 0; i < strs.length; i++) 
		{
			strCh = encoded[i].toCharArray();
			for (sLen = 0; sLen < strCh.length; sLen++)
			{
				// Each character is XORed with one of five constants picked by its position modulo
				// 5, and the results are interned.
				switch(sLen % 5)
				{
					case 0: 
						strCh[sLen] = (char)(strCh[sLen] ^ 'd');
						break;
					case 1: 
						strCh[sLen] = (char)(strCh[sLen] ^ 'P');
						break;
					case 2: 
						strCh[sLen] = (char)(strCh[sLen] ^ 'q');
						break;
					case 3: 
						strCh[sLen] = (char)(strCh[sLen] ^ '\006');
						break;
					default: 
						strCh[sLen] = (char)(strCh[sLen] ^ 'Q');
				}
			}
			String result = new String(strCh).intern();
			strs[i] = result;
		}
		strings = strs;
	}
	/**
	 * Protected, so rows are created from within the package or by subclasses.
	 */
	protected OptionRowPanel(LinearLayoutWidget c)
	{
		owner = c;
		enabledCheckBox = new JCheckBox(strings[0]);
		valueCombo = new ComboStringListWrapper();
		valueField = new JTextField("0");
		nameField = new JTextField(strings[1]);
	}
}
