/*
 * A menu item that carries an integer index fixed when it is constructed.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class IndexedMenuItem extends JMenuItem
{
	public IndexedMenuItem(int aIndex)
	{
		super();
		index = aIndex;
	}
	public int index = -9999;
}
