package com.BrasaLin;

/** The start mode of the program; 0 is the normal start. */
public class StartupState
	{
	public static int mode = 0;
	}
