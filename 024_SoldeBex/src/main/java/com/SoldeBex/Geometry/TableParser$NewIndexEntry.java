package com.SoldeBex.Geometry;

/**
 * Line, point and index with X/Y coordinates, owned by one parser.
 */
public class TableParser$NewIndexEntry
{
	public int Line, Point, Index;
	public double X, Y;
	final TableParser parser;

	public TableParser$NewIndexEntry(TableParser parser, int line, int point, int index, double x, double y)
	{
		this.parser = parser;
		Line = line;
		Point = point;
		Index = index;
		X = x;
		Y = y;
	}
}
