package com.BrasaLin;

/** Error switches of the lookup tables: flag 0 is the normal run; errorCounter counts the lookups that failed while debugging. */
public class ErrorFlags
{
	public static int flag = 0;
	public static int errorCounter = 0;
}
