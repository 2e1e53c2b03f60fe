/*
 * Menu item that shows its label in the shared default font, keeping the label and an owning
 * MenuContainer; setup errors are reported instead of thrown.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class ToolMenuItem extends JMenuItem {
	public String label;
	final java.awt.MenuContainer owner;

	public ToolMenuItem(java.awt.MenuContainer notice, String label) {
		this.owner = notice;

		try {
			this.label = label;
			setText(label);
			setFont(FontSettings.defaultFont);
		} catch (Exception e) {
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		}
	}
}
