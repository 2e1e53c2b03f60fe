/*
 * Combo box offering three labels from a masked string table. getSelectedUsage maps the selected
 * index straight to the PolygonUsage constant with that ordinal.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

public class PolygonUsageCombo extends JComboBox<String>
{
	final PolygonPanel owner;
	
	public PolygonUsageCombo(PolygonPanel owner)
	{
		super();
		
		this.owner = owner;
		
		// The order items are added in decides which label matches which enum constant in
		// getSelectedUsage.
		this.addItem(strings[1]);
		this.addItem(strings[2]);
		this.addItem(strings[0]);
	}
	
	/**
	 * With nothing selected the index is -1, and the array lookup throws.
	 */
	public PolygonUsage getSelectedUsage() {return PolygonUsage.values()[this.getSelectedIndex()];}
	
	private static final String strings[];
	
	// decodes the XOR-masked string table
	static
	{
		String [] _s = { "", "", "" };
		
		for (int s = 0; s < _s.length; ++s)
		{
			char zz[] = _s[s].toCharArray(); for (int i = 0, ll = (zz).length; ll > i; ++i) { zz[i] ^= (i % 5 == 0 ? 107 : i % 5 == 1 ? 34 : i % 5 == 2 ? 28 : i % 5 == 3 ? 39 : 27); } _s[s] = new String(zz).intern();
		}
		
		strings = _s;
	}
}
