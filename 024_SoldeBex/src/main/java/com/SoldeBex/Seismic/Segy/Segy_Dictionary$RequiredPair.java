package com.SoldeBex.Seismic.Segy;

public class Segy_Dictionary$RequiredPair 
{
	public String Table;
	public String Column;
	
	final Segy_Dictionary dictionary;
	
	public Segy_Dictionary$RequiredPair(Segy_Dictionary segyDict, String table, String column)
	{
		dictionary = segyDict;
		Table = table;
		Column = column;
	}
}
