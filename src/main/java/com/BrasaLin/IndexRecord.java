package com.BrasaLin;

/**
 * Detection indexing
 */
public class IndexRecord
	{
	public int index;			// Index
	public int row;				// Row
	public int column = -9999;		// Column
	public float score;				// Score
	public short[] values;   // Values
	}
