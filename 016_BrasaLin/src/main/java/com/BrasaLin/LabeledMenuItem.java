/*
 * Menu item carrying a public title and description; neither is passed to JMenuItem.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class LabeledMenuItem extends JMenuItem {

	public LabeledMenuItem(String title, String description) {
		this.title = title;
		this.description = description;
	}

	public String title;
	public String description;
}
