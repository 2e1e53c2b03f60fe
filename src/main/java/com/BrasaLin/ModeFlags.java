package com.BrasaLin;

/** The mode the program runs in, read by the geometry tables: 0 is the normal mode. */
public class ModeFlags
{
	public static int mode = 0;
}
