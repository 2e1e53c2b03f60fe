/*
 * Holds one pick column's drawing style, which defaults to a red X symbol nine pixels in size.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;

public class EnsembleFirstBreakPickPlotData$Entry {
	public String Column = "";
	public Color PickColor = Color.RED;
	public int SymbolSize = 9;
	public Java2D_PointSymbol Symbol = Java2D_PointSymbol.X;
}
