/*
 * One grid cell: float value, row and column, short samples, and a no-data marker defaulting to
 * -9999.
 */
package com.BrasaLin;

public class CellValue
{
	public float value;
	public int row, column, noDataValue = -9999;
	public short [] samples;
}
