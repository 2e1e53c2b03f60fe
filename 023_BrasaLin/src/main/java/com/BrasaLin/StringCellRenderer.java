/*
 * Renders String cell values as plain text on the label inherited from DefaultTableCellRenderer
 * and keeps the TableHost given at construction.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StringCellRenderer 
	extends DefaultTableCellRenderer
	{
	public StringCellRenderer(TableHost host) 
		{
		super();
		
		owner = host;
		}
	
	public Component getTableCellRendererComponent(
		JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
		{
	
		Object value2 = value;
		// isSelected and hasFocus are ignored, since the superclass method that would apply them
		// is never called.
		if(GlobalFlags2.mode == 0)
			{
			if(!(value instanceof String))
				return(this);
			
			value2 = value;
			}
		
		String value3 = (String)value2;
		
		setText(value3);
		
		return(this);
		}
		
	// data
	final TableHost owner;
	}
