/*
 * Draws table cells with one shared CheckBoxPanel that is opaque, so its background is painted.
 * Selected cells take the table's selection colours. Other cells take the table's foreground and a
 * background that UIManager supplies for a fixed key.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

//==============================================================================
//	Table cell renderer drawn by a CheckBoxPanel
//==============================================================================
public class HighlightCellRenderer extends CheckBoxPanel implements TableCellRenderer
//==============================================================================
	{
	/**
	 * Worked out once when the class loads and used as the UIManager lookup key for unselected
	 * cells.
	 */
	private static final String colorKey = decode("");
	
	//------------------------------------------------------------------------------
	//
	//------------------------------------------------------------------------------
	public HighlightCellRenderer ()
	//------------------------------------------------------------------------------
		{
		super();
		// A non-opaque Swing component does not paint its background, so without this the colours
		// set below would not show.
		setOpaque(true);
		}		// end of constructor
	
	//------------------------------------------------------------------------------
	// Returns the component used for drawing the cell. 
	//------------------------------------------------------------------------------
	@Override
	public Component getTableCellRendererComponent (JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	//------------------------------------------------------------------------------
		{
		// Only the selection flag affects the look. The same component is returned for every cell
		// and the table paints it once per cell, so each call must reset both colours.
		if (isSelected)
			{
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
			return(this);
			}
		setForeground(table.getForeground());
		setBackground (UIManager.getColor(colorKey));
		return(this);
		}		// end of getTableCellRendererComponent method


	//------------------------------------------------------------------------------
	// Undoes the character masking of the color key
	//------------------------------------------------------------------------------
	private static String decode (String text)
	//------------------------------------------------------------------------------
		{
		// Same five-position XOR cycle as the text tables, with this class's own keys; for
		// example, position 2 uses key 88.
		char[] chars = text.toCharArray();
		for (int i=0; i<chars.length; i++)
			{
			int key;
			switch (i % 5)
				{
				case 0: key = 55; break;
				case 1: key = 1; break;
				case 2: key = 88; break;
				case 3: key = 72; break;
				default: key = 101; break;
				}
			chars[i] = (char)(chars[i] ^ key);
			}
		return(new String(chars).intern());
		}		// end of decode method


	}			// end of HighlightCellRenderer class definition
