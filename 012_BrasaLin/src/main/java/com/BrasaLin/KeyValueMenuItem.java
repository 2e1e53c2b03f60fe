package com.BrasaLin;

import javax.swing.JMenuItem;

/** Extends a JMenuItem to add a String key and value. */
public class KeyValueMenuItem extends JMenuItem
{
	/**
	 * Constructor.
	 *
	 * @param inKey the key
	 * @param inValue the value
	 */
	public KeyValueMenuItem(final String inKey, final String inValue)
	{
		key = inKey;
		value = inValue;
	}

	/** The menu key. */
	public String key = "";

	/** The menu value. */
	public String value = "";
}
