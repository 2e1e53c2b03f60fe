package com.SoldeBex.Application;

public class AppFlags {

	/*
	 * flag constant strings
	 */
	public static final String FLAG_HELP="";
	public static final String FLAG_DEBUG_MODE="";
	public static final String FLAG_NUKE_LICENSE_PREFS="";
	
 
	/*
	 * List of all the flags as an array to make enumeration easier.
	 */
	public static String[] FlagList=new String[] {
			FLAG_HELP,
			FLAG_DEBUG_MODE,
			FLAG_NUKE_LICENSE_PREFS
	};
	
	/** 
	 * Title of the Flags print out.
	 */
	private static final String FLAGS_TITLE="";
	
	/** 
	 * Flags prints out the list of flags to console.
	 */
	public static void print ()
	{
		System.out.println();
		System.out.println(FLAGS_TITLE);
		for (int i = 0; i < FlagList.length; i++)
		{
			System.out.println(FlagList[i]);
		}
		System.out.println();
	}
	
}
