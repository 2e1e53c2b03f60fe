package com.BrasaLin;

/** Debug flags; an instance holds one named flag. */
public class DebugFlags
	{
	public static boolean p=false;
	public static boolean debugMode=false;

	public final String key;
	public final boolean value;

	public DebugFlags(String key,boolean value)
		{
		this.key=key;
		this.value=value;
		}
	}
