/*
 * Renders table cells by reusing this one component for every cell: it sets its colors and returns
 * itself. When BuildFlags2.active is false, selected cells take the table's selection colors and
 * return early, and other cells take the table's foreground. Every path that reaches the end sets
 * the background from the UIManager color stored under colorKey, which the static block decodes
 * once when the class loads.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

//=============================================================================
//==== COLORCELLRENDERER CLASS ================================================
//=============================================================================

public class ColorCellRenderer
    extends OptionsCheckPanel
    implements TableCellRenderer
	{

	//	UIManager key of the background color, stored XOR-encoded.

	private static final String colorKey;

	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, so positions
	 * 0 and 5 both use 127, and positions 1 and 6 both use 57.
	 */
	static
		{
		char[] chars = "".toCharArray();

		for ( int k = 0; k < chars.length; k++ )
			{
			int key;

			switch ( k % 5 )
				{
				case 0:  key = 127; break;
				case 1:  key = 57;  break;
				case 2:  key = 14;  break;
				case 3:  key = 32;  break;
				default: key = 68;  break;
				}

			chars[k] = (char)( chars[k] ^ key );
			}

		colorKey = new String( chars ).intern();
		}

	//-----------------------------------------------------------------------------------

	public
	ColorCellRenderer()
		{
		// Set the property of the base class.

		setOpaque( true );
		}

	//-----------------------------------------------------------------------------------

	@Override
	public Component
	getTableCellRendererComponent(
		JTable		table,
		Object		value,
		boolean		isSelected,
		boolean		hasFocus,
		int			row,
		int			column )
		{
		boolean flags = BuildFlags2.active;

		if ( ! flags )
			{
			if ( isSelected )
				{
		        setForeground( table.getSelectionForeground() );
		        setBackground( table.getSelectionBackground() );
				if ( ! flags ) return this;
				}

			// Set colors from table.

			setForeground( table.getForeground() );
			}

		// Reached by unselected cells, or by every cell when the flag is set; the background then
		// comes from the look-and-feel defaults, not from the table.
		setBackground( UIManager.getColor( colorKey ) );
		return this;
		}
	
	//-----------------------------------------------------------------------------------

	} // end class ColorCellRenderer

//=============================================================================
