/*
 * Renders table cells by copying String values into the one shared label component it returns.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TextCellRenderer extends DefaultTableCellRenderer
{
	final EditorHost e_host;

	public TextCellRenderer(EditorHost e_host)
	{
		this.e_host = e_host;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		// Non-String values skip setText, so the label keeps the text of the previous cell.
		if (value instanceof String)
		{
			setText((String) value);
		}

		return this;
	}
}
