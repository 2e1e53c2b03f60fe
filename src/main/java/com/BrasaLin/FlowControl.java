package com.BrasaLin;

/** Global flow mode; 0 is the normal flow. */
public class FlowControl
	{
	public static int mode=0;
	}
