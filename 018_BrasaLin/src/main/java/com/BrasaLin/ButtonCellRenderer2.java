/*
 * Renders each table cell as a button labeled with the cell value's text, reusing this one
 * instance for every cell. Selected cells take the table's selection colors, and other cells take
 * the table foreground and a UIManager color found under a key built once in the static block.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ButtonCellRenderer2 extends JButton implements TableCellRenderer
{
	private static final String backgroundKey;
	
	public ButtonCellRenderer2()
	{
		// Opaque, so the background set for each cell is actually painted rather than letting the
		// table show through.
		setOpaque(true);
	}
	
	@Override
	public Component getTableCellRendererComponent(
		JTable table, Object value,
		boolean isSelected, boolean hasFocus,
		int row, int column)
	{
		if (isSelected)
		{
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
		else
		{
			setForeground(table.getForeground());
			setBackground(UIManager.getColor(backgroundKey));
		}

		// A null value shows as blank text instead of the word "null".
		String text = (value == null) ? "" : value.toString();

		setText(text);

		return this;
	}
	
	static
	{
		// decode the XOR-masked string
		char[] cs = "".toCharArray();
		int i = 0;
		int n = cs.length;
		for (; n > i; ++i)
		{
			cs[i] = (char)(cs[i] ^ (char)(switch (i % 5)
			{
				case 0 -> 'u';
				case 1 -> 'p';
				case 2 -> '*';
				case 3 -> '^';
				default -> 'C';
			}));
		}
		backgroundKey = String.valueOf(cs).intern();
	}
}
