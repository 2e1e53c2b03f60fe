/*
 * Swing menu item that carries a public title and description, both set by the constructor; the
 * base item itself gets no text from them.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class CommandMenuItem extends JMenuItem{
	public String title = "";
	// ------------------------------------
	public String description = "";
	// ------------------------------------
	public CommandMenuItem(String title, String description){
		super();
		this.title = title;
		this.description = description;
	}
}
