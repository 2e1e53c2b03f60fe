package com.SoldeBex.Geometry;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class TableParserConflict
{
	public ArrayList<TableParserConflict$ConflictColumn> Columns = new ArrayList<TableParserConflict$ConflictColumn>();
	public int Line, Point, Row, ID, Index;

	/**
	 * Names match ignoring case. An unknown name adds a new column, so only the first initial
	 * value given for a name is kept.
	 */
	public TableParserConflict$ConflictColumn getConflictColumn(String name, double initial)
	{
		try
		{
			for(TableParserConflict$ConflictColumn cc : Columns)
			{
				if(name.equalsIgnoreCase(cc.Name))
					return cc;
			}
			TableParserConflict$ConflictColumn newCC = new TableParserConflict$ConflictColumn();
			newCC.Name = name;
			newCC.InitialValue = initial;
			Columns.add(newCC);
			return newCC;
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); return null; }
	}

	/**
	 * Returns true only when a new entry was stored, and false for a near-duplicate or on failure.
	 */
	public boolean addConflict(String name, double initial, double value, int fileID, int indexInFile)
	{
		try
		{
			TableParserConflict$ConflictColumn cc = getConflictColumn(name, initial);
			for(TableParserConflict$ConflictEntry ce : cc.Entries)
			{
				// Values closer than 0.5 count as one, so adding 3.0 and then 3.4 stores only 3.0.
				if(Math.abs(value-ce.Value) < 0.5)
					return false;
			}
			TableParserConflict$ConflictEntry newCE = new TableParserConflict$ConflictEntry();
			newCE.Value = value;
			newCE.FileID = fileID;
			newCE.IndexInFile = indexInFile;
			cc.Entries.add(newCE);
			return true;
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); return false; }
	}
}
