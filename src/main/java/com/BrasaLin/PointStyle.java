/*
 * Holds the public, mutable settings for drawing one point symbol; a new instance starts as an
 * unlabelled, unoutlined red filled oval of size 9 at z-order 0.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;

/**
 * Symbol Styling
 */
public class PointStyle
{
	// General 
	public String label;
	public Color color;

	// Symbol
	public int size;		
	public Java2D_PointSymbol symbol;
	public boolean showLabel;
	public boolean outlined;
	public int zOrder;
	
	/**
	 * Public Constructor
	 */
	public PointStyle()
	{
		label = "";
		color = Color.RED;
		
		size = 9;

		symbol = Java2D_PointSymbol.FilledOval;
		showLabel = false;
		outlined = false;
		zOrder = 0;	
	}

}
