package com.SoldeBex.Geometry;

import com.SoldeBex.Data.Table_Abstract;

/**
 * Parser of station positions into a geometry table (shots or receivers) while traces are read.
 */
public class TableParser
{
	/**
	 * Line, point and index with X/Y coordinates, owned by one parser.
	 */
	public class NewIndexEntry
	{
		public int Line, Point, Index;
		public double X, Y;
		final TableParser parser;

		public NewIndexEntry(TableParser parser, int line, int point, int index, double x, double y)
		{
			this.parser = parser;
			Line = line;
			Point = point;
			Index = index;
			X = x;
			Y = y;
		}
	}

	protected Table_Abstract m_table;
	protected boolean m_flag;

	public TableParser(Table_Abstract table, boolean flag)
	{
		m_table = table;
		m_flag = flag;
	}
}
