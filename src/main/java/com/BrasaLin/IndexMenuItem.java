/*
 * Swing menu item carrying an integer index fixed at construction.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class IndexMenuItem extends JMenuItem {
	public IndexMenuItem(int index) {
		this.index = index;
	}

	public int index = -9999;
}
