/*
 * Colours table cells. With Flags2.active off, selected cells take the table's selection colours;
 * every other cell gets its background from the UIManager colour under keyName.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class SelectionCellRenderer extends BaseTableRenderer
		implements TableCellRenderer
{
	private static final String keyName = "".intern();

	public SelectionCellRenderer()
	{
		// Opaque, so Swing paints the background colours set for each cell.
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		if (!Flags2.active)
		{
			if (isSelected)
			{
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
				return this;
			}
			else
			{
				setForeground(table.getForeground());
			}
		}
		setBackground(UIManager.getColor(keyName));

		return this;
	}
}
