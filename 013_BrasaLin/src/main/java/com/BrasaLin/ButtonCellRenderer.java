/*
 * Renders a table cell as an opaque button labelled with the cell value's text. Selected cells
 * take the table's selection colors; others take the table foreground and a UIManager color named
 * by colorKey.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ButtonCellRenderer extends JButton implements TableCellRenderer {

	public ButtonCellRenderer() {
		super();
		// Opaque so the background color set for each cell is actually painted behind the button.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, int row, int column) {
		final boolean flag = CacheEntry.flag;
		if (!flag) {
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
				if (flag) {
					setForeground(table.getForeground());
					setBackground(UIManager
							.getColor(colorKey));
				}
			} else {
				setForeground(table.getForeground());
				setBackground(UIManager.getColor(colorKey));
			}
		} else {
			setBackground(UIManager.getColor(colorKey));
		}
		// On this path a null value gives an empty label instead of calling toString.
		setText(((flag) ? value.toString() : ((value == null) ? ""
				: value.toString())));
		return this;
	}

	private static final String colorKey;

	static {
		final char[] chars = "".toCharArray();
		// Builds colorKey by XORing each character with a key picked by its position modulo 5,
		// cycling 35, 105, 62, 5, 104.
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 62;
				break;
			case 3:
				key = 5;
				break;
			default:
				key = 104;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		colorKey = new String(chars).intern();
	}
}
