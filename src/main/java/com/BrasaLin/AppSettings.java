package com.BrasaLin;

/** Switches of the program's settings read by the map layers and caches: debug output, and the layers' toggle. */
public class AppSettings
{
	public static boolean debug = false;
	public static boolean flag = false;
}
