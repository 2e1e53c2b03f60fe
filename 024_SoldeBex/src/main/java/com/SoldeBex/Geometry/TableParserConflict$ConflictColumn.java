package com.SoldeBex.Geometry;

import java.util.ArrayList;

/**
 * Conflicting values collected under one column name.
 */
public class TableParserConflict$ConflictColumn
{
	public String Name;
	public double InitialValue;
	public ArrayList<TableParserConflict$ConflictEntry> Entries = new ArrayList<TableParserConflict$ConflictEntry>();
}
