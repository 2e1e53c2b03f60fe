/*
 * Renders table cells with the OptionsPanel2 component itself, restyled on each call: selected
 * cells take the table's selection colours, and other cells take the table foreground and a
 * UIManager colour whose key is built once at class load.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class SelectionCellRenderer extends OptionsPanel2 implements
		TableCellRenderer {
	
	private static final String bgColorKey;

	public SelectionCellRenderer() {
		super();
		// Opaque, so the background set for each cell is actually painted.
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Selection wins, so selected cells never use the UIManager colour.
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
			return this;
		}

		setForeground(table.getForeground());

		setBackground(UIManager.getColor(bgColorKey));

		return this;
	}

	// Decodes the UI color key at class load
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		char[] buffer = chars;

		// Each character is XORed in place with one of five key values, chosen by its position
		// modulo 5.
		for (int pos = 0; length > pos; ++pos) {
			char[] target = buffer;
			int at = pos;
			char ch = buffer[pos];
			char key;
			switch (pos % 5) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 15;
			}

			target[at] = (char) (ch ^ key);
		}

		bgColorKey = (new String(buffer)).intern();
	}
}
