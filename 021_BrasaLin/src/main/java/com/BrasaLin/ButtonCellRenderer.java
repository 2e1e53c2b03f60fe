/*
 * Shows each table cell as a button whose text is the cell's value. When CellItem.mode is 0,
 * selected rows take the table's selection colors and other rows take the table foreground with a
 * background looked up in UIManager. In any other mode only that background is set. The renderer
 * returns itself, so one button instance is reconfigured and reused for every cell the table
 * paints.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ButtonCellRenderer extends JButton implements TableCellRenderer 
{
//============================================================================================	
	public ButtonCellRenderer() 
	{
		// A JButton paints the background chosen per cell only while it is opaque.
		setOpaque(true);
	}
//============================================================================================	
	private static final String colorKey;
	static
	{
		char data[] = "".toCharArray();
		// Each character is XORed with one of five constants chosen by its position modulo 5, so
		// positions 0, 5, 10 and so on share the first constant.
		for (int i = 0, imax = data.length; i < imax; i++)
		{
			char cipher = data[i];
			switch (i % 5) {
				case 0: cipher ^= 0x21; break;
				case 1: cipher ^= 0x36; break;
				case 2: cipher ^= 0x3c; break;
				case 3: cipher ^= 0x74; break;
				default: cipher ^= 0x7f;
			}
			data[i] = cipher;
		}
		// The key is built here once, so each paint call only does a UIManager lookup.
		colorKey = new String(data).intern();
	}
//============================================================================================	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		if(CellItem.mode == 0)			
		{		
			// A selected row uses the table's own selection colors so the button row matches the
			// rest of the selection.
			if(isSelected)
			{
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
				
				if(CellItem.mode != 0)
				{					
					setForeground(table.getForeground());
					setBackground(UIManager.getColor(colorKey));
				}
			}
			else
			{
				setForeground(table.getForeground());
				setBackground(UIManager.getColor(colorKey));
			}
		}
		else
		{
			setBackground(UIManager.getColor(colorKey));
		}
		
		if(CellItem.mode == 0)
			setText((value == null) ? "" : value.toString());
		else
			setText(value.toString());
		// The same button comes back for every cell, so this call must set the text and colors it
		// needs each time.
		return this;
	}
//============================================================================================	
}
