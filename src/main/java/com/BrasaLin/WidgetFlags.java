package com.BrasaLin;

/** Widget mode flag; 0 is the normal flow. */
public class WidgetFlags
	{
	public static int mode=0;
	}
