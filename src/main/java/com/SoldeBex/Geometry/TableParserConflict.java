package com.SoldeBex.Geometry;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class TableParserConflict
{
	/**
	 * Conflicting values collected under one column name.
	 */
	public static class ConflictColumn
	{
		public String Name;
		public double InitialValue;
		public ArrayList<ConflictEntry> Entries = new ArrayList<ConflictEntry>();
	}

	/**
	 * One conflicting value and the file position it came from.
	 */
	public static class ConflictEntry
	{
		public double Value;
		public int FileID;
		public int IndexInFile;
	}

	public ArrayList<ConflictColumn> Columns = new ArrayList<ConflictColumn>();
	public int Line, Point, Row, ID, Index;

	/**
	 * Names match ignoring case. An unknown name adds a new column, so only the first initial
	 * value given for a name is kept.
	 */
	public ConflictColumn getConflictColumn(String name, double initial)
	{
		try
		{
			for(ConflictColumn cc : Columns)
			{
				if(name.equalsIgnoreCase(cc.Name))
					return cc;
			}
			ConflictColumn newCC = new ConflictColumn();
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
			ConflictColumn cc = getConflictColumn(name, initial);
			for(ConflictEntry ce : cc.Entries)
			{
				// Values closer than 0.5 count as one, so adding 3.0 and then 3.4 stores only 3.0.
				if(Math.abs(value-ce.Value) < 0.5)
					return false;
			}
			ConflictEntry newCE = new ConflictEntry();
			newCE.Value = value;
			newCE.FileID = fileID;
			newCE.IndexInFile = indexInFile;
			cc.Entries.add(newCE);
			return true;
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); return false; }
	}
}
