package com.SoldeBex.Windows.Java2D;

// The symbols a point is drawn with.
public enum Java2D_PointSymbol
{
	X,
	HollowOval,
	FilledOval
}
