/*
 * A Swing menu item that carries a public checked flag and a label string.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class NamedMenuItem extends JMenuItem {
	//member vars...
	public boolean checked = false;
	public String label = "";
	
	/**
	*<p>class constructor
	*/
	public NamedMenuItem(final String text) {
		label = text;
	}
}
