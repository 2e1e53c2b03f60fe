/*
 * Grid of short values with width, height, a scale and a no-data marker that defaults to -9999.
 */
package com.BrasaLin;

public class SampleData
{
	public int width;
	public int height;
	public int noDataValue = -9999;
	public float scale;
	public short[] values;
}
