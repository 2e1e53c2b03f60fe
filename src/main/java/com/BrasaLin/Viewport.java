/*
 * Mutable view state for one Chart, holding grid indices, per-axis scale and offset, and a value
 * range.
 */
package com.BrasaLin;

public class Viewport
{
	final Chart owner;

	public int rowIndex;
	public int columnIndex;

	public double scaleX, scaleY;

	public double offsetX, offsetY;

	public double minValue, maxValue;


	protected Viewport(Chart chart)
	{
		this.owner = chart;
	}
}
