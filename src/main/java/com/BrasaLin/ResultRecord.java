/*
 * Plain public record of a label, row, column and sample counts and lower and upper bounds; the
 * constructor leaves every field at its Java default.
 */
package com.BrasaLin;

public class ResultRecord
	{

	//------------------------------------------------------------------------------
	//
	//   Name:     ResultRecord
	//
	//   Function: Class constructor
	//

	public ResultRecord()
		{
		return;
		}

	public String label;
	public int rowCount;
	public int columnCount;
	public int sampleCount;
	public double lower;
	public double upper;
	}
