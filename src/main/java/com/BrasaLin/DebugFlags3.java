/*
 * Two static boolean switches that start false; no instance state.
 */
package com.BrasaLin;

/** Debug flags. */
public class DebugFlags3
	{
	public static boolean debugMode=false;
	public static boolean enabled=false;
	}
