package com.BrasaLin;

public class AxisMarker
{
	//#region Variables

	public double startValue;
	public double endValue;
	public double stepValue;

	public int rowIndex; //The row of the marker, or -9999 if not set.
	public int columnIndex; //The column of the marker, or -9999 if not set.
	public boolean selected;
	public boolean hidden;
	final Chart picker;

	//#endregion

	//#region Constructor

	protected AxisMarker(Chart picker)
	{
		this.picker = picker;

		rowIndex = columnIndex = -9999;
		selected = hidden = false;
	}

	//#endregion
}
