package com.BrasaLin;

/** The program's debug switch, flipped by the path entry widget and read by the tasks. */
public class Application
	{
	public static boolean debugFlag=false;
	}
