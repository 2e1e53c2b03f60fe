package com.SoldeBex.Geometry;

/**
 * One conflicting value and the file position it came from.
 */
public class TableParserConflict$ConflictEntry
{
	public double Value;
	public int FileID;
	public int IndexInFile;
}
