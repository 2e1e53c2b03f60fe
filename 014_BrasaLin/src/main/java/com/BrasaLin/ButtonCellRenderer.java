/*
 * Renders table cells as one reused button. Its colours follow the selection state and its text is
 * the cell value.
 */
package com.BrasaLin;

import java.awt.Component;

/**
 * Table cell renderer that shows the cell value as a button.
 */
public class ButtonCellRenderer extends javax.swing.JButton implements javax.swing.table.TableCellRenderer {
	
	public ButtonCellRenderer() {
		// Makes the button paint its own background, so the colour set for each cell is visible.
		setOpaque(true);
	}
	
	/** Colours the button for the selection state and shows the value as its text. */
	@Override
	public Component getTableCellRendererComponent(
			javax.swing.JTable table,
			Object value, boolean selected,
			boolean hasFocus, int row, int column) {
		// The same button instance is returned for every cell, so its colours and text are set
		// again on each call. With level 0, a selected cell takes the table's selection colours;
		// other cells take the UI colour stored under backgroundKey.
		int mode = ControlFlags.level;
		if (mode == 0) {
			if (selected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
				if (mode != 0) {
					setForeground(table.getForeground());
					setBackground(javax.swing.UIManager.getColor(ButtonCellRenderer.backgroundKey));
				}
			} else {
				setForeground(table.getForeground());
				setBackground(javax.swing.UIManager.getColor(ButtonCellRenderer.backgroundKey));
			}
		} else {
			setBackground(javax.swing.UIManager.getColor(ButtonCellRenderer.backgroundKey));
		}
		String text;
		// With level 0, a null value is shown as empty text.
		if (mode == 0)
			text = (value == null) ? "" : value.toString();
		else
			text = value.toString();
		setText(text);
		return this;
	}
	/**
	 * UIManager key for the cell background colour, built once by the static block below.
	 */
	private static final String backgroundKey;
	
	static 
	{
		int i = -1;
		char[] chars = "".toCharArray();
		int j = chars.length;
		// Each character is XORed with a key that cycles through five values by position, taken
		// from k % 5.
		for (int k = 0; j > k;)
		{
			i = k;
			int l;
			switch (k % 5)
			{
			case 0: 
				l = 51;
				break;
			case 1: 
				l = 43;
				break;
			case 2: 
				l = 95;
				break;
			case 3: 
				l = 3;
				break;
			default: 
				l = 83;
			}
			chars[i] = ((char)(chars[i] ^ l));
			k++;
		}
		backgroundKey = new String(chars).intern();
	}
}
