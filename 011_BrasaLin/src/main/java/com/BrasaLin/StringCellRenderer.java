/*
 * Renders a table cell by setting the label text to the cell value. When ListTableModel.mode is 0,
 * a value that is not a String returns before setText, so the label keeps the text from the
 * previous cell it rendered.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StringCellRenderer extends DefaultTableCellRenderer
{
	final ResultTableModel delegate;

	public StringCellRenderer(ResultTableModel delegate)
	{
		super();
		this.delegate = delegate;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		if (ListTableModel.mode==0)
		{
			if( ! (value instanceof String) )
			{
				return this;
			}
		}
		setText((String)value);
		return this;
	}
}
