package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;


/**
 * Combo box listing the PolygonUsage options.
 *
 */
public class OrderComboBox extends JComboBox<String>
{
	final GlobalFlags owner;
	

/**
 * Constructs a new combo box .
 * @param owner The owner of the combo box.
 */
public OrderComboBox(GlobalFlags owner)
{
	this.owner = owner;
	
	addItem(strings[1]);
	addItem(strings[0]);
	addItem(strings[2]);
}


/**
 * Returns the order mode represented by the current selection.
 * @return the selected PolygonUsage
 */
public PolygonUsage getSelectedOrder()
{
	return PolygonUsage.values()[getSelectedIndex()];
}


/**
 * Decodes an entry of the XOR-encoded string table.
 */
private static String decode(String text)
{
	char[] chars = text.toCharArray();
	for (int i = 0; i < chars.length; i++)
	{
		int key;
		switch (i % 5)
		{
			case 0: key = 117; break;
			case 1: key = 115; break;
			case 2: key = 74; break;
			case 3: key = 71; break;
			default: key = 73; break;
		}
		chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
}

private static final String[] strings = {
	decode(""),
	decode(""),
	decode("")
};
}
