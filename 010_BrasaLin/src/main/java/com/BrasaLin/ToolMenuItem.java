package com.BrasaLin;

import javax.swing.JMenuItem;

public class ToolMenuItem extends JMenuItem {
	public String label;
	final Notice owner;

	public ToolMenuItem(Notice notice, String label) {
		this.owner = notice;

		try {
			this.label = label;
			setText(label);
			setFont(Fonts.menuFont);
		} catch (Exception e) {
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		}
	}
}
