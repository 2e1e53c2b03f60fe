package com.BrasaLin;

/** The build's switches, read by the widgets and dialogs: 0 is the normal build; count is the number of component slots made. */
public class BuildFlags
{
	public static int mode = 0;
	public static int level = 0;
	public static int branchMode = 0;
	public static int flag = 0;
	public static int count = 0;
	public static boolean abortFlag = false;
}
