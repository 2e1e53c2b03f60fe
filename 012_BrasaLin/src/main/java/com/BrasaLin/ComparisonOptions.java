/*
 * Builds the comparison panel's option controls: two checkboxes that report to the same parent
 * listener, and a string combo that reports to a separate listener. The checkbox labels come from
 * a table of strings decoded once when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class ComparisonOptions
{

	public JCheckBox firstCheck;
	public JCheckBox secondCheck;
	public ComboStringListWrapper comboList;

	/**
	 * Not assigned in this class.
	 */
	protected ComparisonSource primary;
	protected ComparisonSource secondary;


	ComparisonPanel owner;

	public ComparisonOptions(
		final ComparisonPanel owner, 
		ActionListener parentListener, 
		GenericObjectListener.Listener comboListener)
	{
		boolean active = SwitchGuard.active;

		this.owner = owner;
		// The first checkbox takes the second table entry and the second takes the first.
		firstCheck = new JCheckBox( S(1) );
		secondCheck = new JCheckBox( S(0) );
		comboList = new ComboStringListWrapper();

		// Both checkboxes share one listener, so it has to tell them apart by the event source.
		firstCheck.addActionListener(parentListener);
		secondCheck.addActionListener(parentListener);

		comboList.listener().addListener(comboListener);

		if (active)
			GuardToggle.state = !GuardToggle.state;
	}
	
	
	//====================================================================================
	// strings are XOR-decoded when the class is loaded
	private static final String[] strings = new String[] {
		decode(""),
		decode("")
	};

	/**
	 * XORs each character with one of five masks, picked by position modulo 5; applying it twice
	 * gives back the input.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0: mask = 118; break;
				case 1: mask = 12; break;
				case 2: mask = 78; break;
				case 3: mask = 94; break;
				default: mask = 110; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * An index outside the table throws ArrayIndexOutOfBoundsException.
	 */
	private static String S(int i) { return strings[i]; }
}
