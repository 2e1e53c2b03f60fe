package com.BrasaLin;

/*
 * Counters shared by the panels.
 */
public class PanelFlags
{
	public static int count = 0;
}
