package com.BrasaLin;

/**
 * Describes a single result entry.
 */
public class ResultEntry {
	public String   title;
	public String   note;
	public com.SoldeBex.Data.DataType   kind;
	public String   path;
	public int      rank;
	public static boolean debugMode = false;
}
