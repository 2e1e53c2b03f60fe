package com.BrasaLin;

import java.awt.Color;

// Set of data and the color it will be associated with

public class ColoredItem 
{
	protected ColoredItem(Globals globals)
	{
		owner = globals;
		target = null;
		
		color = Color.RED;
	}
	
	final Globals owner;
	
	/**
	 * Set of data used in color
	 */
	
	public DataSource target;
	
		public Color color;
}
