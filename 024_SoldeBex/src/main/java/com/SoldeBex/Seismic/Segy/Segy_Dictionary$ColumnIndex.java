package com.SoldeBex.Seismic.Segy;

public class Segy_Dictionary$ColumnIndex 
{
	public final static int Table = 0;
	public final static int Column = 1;
	public final static int DataType = 2;
	public final static int Offset = 3;
	public final static int Modification = 4;
	public final static int Factor = 5;
	public final static int DatabaseType = 6;
	public final static int Valid = 7;
	public final static int DefaultValue = 8;
	public final static int TestHeaderValue = 9;
	public final static int TestDatabaseValue = 10;
	public final static int Count = 11;
	
	final Segy_Dictionary dictionary;
	
	public Segy_Dictionary$ColumnIndex(Segy_Dictionary segyDict)
	{
		dictionary = segyDict;
	}
}
