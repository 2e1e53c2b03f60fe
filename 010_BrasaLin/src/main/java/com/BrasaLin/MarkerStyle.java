/*
 * Plain holder of marker display settings: label, colour, size, shape and two flags. The defaults
 * give a red filled oval of size 9.
 */
package com.BrasaLin;

import java.awt.Color;

import com.MarkerShape;

//--------------------------------------------------------------------------------
public class MarkerStyle
{
	public String label = "";
	public Color color = Color.RED;
	public int size = 9;
	public MarkerShape shape = MarkerShape.FilledOval;
	public boolean highlighted = false;
	public boolean outlined = false;
	
	public MarkerStyle()
	{
	}
}
