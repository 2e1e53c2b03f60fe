package com.BrasaLin;

import java.awt.Color;

// Set of data and the color it will be associated with

public class ColoredItem 
{
	protected ColoredItem(ExecutionFlags globals)
	{
		owner = globals;
		target = null;
		
		color = Color.RED;
	}
	
	final ExecutionFlags owner;
	
	/**
	 * Set of data used in color
	 */
	
	public MarkerStyle target;
	
		public Color color;
}
