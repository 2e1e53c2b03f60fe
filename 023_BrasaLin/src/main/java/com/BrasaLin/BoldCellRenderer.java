/*
 * Renders each cell through the default renderer, then swaps its font for the bold style of that
 * same font, and counts rendered cells in RenderStats.counter while AppContext.statsEnabled is
 * set.
 */
package com.BrasaLin;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class BoldCellRenderer extends DefaultTableCellRenderer
{
	final TableHost owner;
	public BoldCellRenderer(TableHost owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public Component
	getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
	{
		  // The counter is read before rendering but written back only when stats are on.
		  int count = RenderStats.counter;
		  Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		  Font f = c.getFont();
		  Font f2 = f.deriveFont(Font.BOLD);
		  c.setFont(f2);
		  if (AppContext.statsEnabled)
		  {
			  count++;
			  RenderStats.counter = count;
		  }
		  return this;
	}
}
