/*
 * Renders a table cell with a CheckBoxPanel and picks its colours from RendererState.mode and the
 * cell's selection state, returning the same instance for every cell.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class SelectionCellRenderer extends CheckBoxPanel implements TableCellRenderer {
	private static final String colorKey = decode( "" );

	// reverses the XOR encoding of the string constants
	private static String decode( final String s ) {
		final char[] chars = s.toCharArray();
		for( int i = 0; i < chars.length; i++ ) {
			final int key;
			switch( i % 5 ) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 53;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Only in mode 0 does selection matter: selected cells take the table's selection colours
		// and return early, and unselected cells take the table foreground. In any other mode the
		// foreground is left as it was.
		if (RendererState.mode == 0) {
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
				return this;
			}
			setForeground(table.getForeground());
		}
		// Every path that reaches here gets the background colour looked up in UIManager under
		// colorKey.
		setBackground(UIManager.getColor(colorKey));
		return this;
	}

	public SelectionCellRenderer() {
		// Opacity is needed for the background colour set in the renderer to be painted at all.
		setOpaque(true);
	}
}
