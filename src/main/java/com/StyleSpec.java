/*
 * Holds point styling: label, color, size and symbol, defaulting to a red size-9 X with an empty
 * label.
 */
package com;

import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;

public class StyleSpec
{
	public String label = "";
	public Color color = Color.RED;
	public int size = 9;
	public Java2D_PointSymbol type = Java2D_PointSymbol.X;
}
