package com.BrasaLin;

public class AxisRange
{
	public double minX;
	public double maxX;
	public double minY;
	public double maxY;


	AxisModel owner;


	public AxisRange(AxisModel axis)
	{
		this.owner = axis;
		this.minX = 0;
		this.maxX = 0;
		this.minY = 0;
		this.maxY = 0;
	}
}
