/*
 * Colors one reused component per cell: selected cells get the table's selection colors, other
 * cells the table's foreground and a UIManager background, while DebugFlags2.debugMode skips the
 * selection branch.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class HighlightCellRenderer extends OptionsPanel2 implements TableCellRenderer {

	public HighlightCellRenderer() {

		super();

		// Opaque so that the background set for each cell is actually painted.
		setOpaque(true);

	}

	private static final String backgroundKey = "".intern();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		if (!DebugFlags2.debugMode) {

			if (isSelected) {

				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
				if (!DebugFlags2.debugMode)
					return this;

			}

			setForeground(table.getForeground());

		}

		// With debugMode set, the foreground keeps whatever the previous cell left.
		setBackground(UIManager.getColor(backgroundKey));

		return this;

	}

}
