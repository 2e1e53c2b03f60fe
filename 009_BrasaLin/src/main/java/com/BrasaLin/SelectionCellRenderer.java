/*
 * Renders table cells with a CheckBoxPanel whose colours depend on RuntimeFlags.mode and on
 * selection.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that highlights selected rows.
 */
public class SelectionCellRenderer extends CheckBoxPanel implements TableCellRenderer
{
	/**
	 * UIManager colour key used as the background on every path except a selected cell in mode 0.
	 */
	private static final String colorKey = decode(new char[] {});

	/**
	 * Constructor.
	 */
	public SelectionCellRenderer() 
	{
		// Opaque, so the background set for each cell is actually painted.
		setOpaque(true); 
	}

	/**
	 * In mode 0 a selected cell takes the table's selection colours and returns at once, and other
	 * cells get the table foreground. Every other path uses the colorKey background, so in any
	 * other mode selection shows no change.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column)
	{
		if(RuntimeFlags.mode == 0)
		{
			if(isSelected)
			{
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground()); 
				if(RuntimeFlags.mode == 0)
					return this; 
			}
		
			setForeground(table.getForeground());
		}
		
		setBackground(UIManager.getColor(colorKey)); 
		return this;        
	}
	
	private static String decode(final char[] cs) {
		char[] charArray = cs;
		for (int length = cs.length, i = 0; length > i; ++i) {
			switch(i%5) {
			case 0: { charArray[i] ^= 'i'; break; }
			case 1: { charArray[i] ^= '8'; break; }
			case 2: { charArray[i] ^= '8'; break; }
			case 3: { charArray[i] ^= '\"'; break; }
			default: { charArray[i] ^= ','; }
			}
		}
		return new String(charArray).intern();
	}	
}
