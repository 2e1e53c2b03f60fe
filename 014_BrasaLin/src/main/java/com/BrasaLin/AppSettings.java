package com.BrasaLin;

/** Switches of the program's settings read by the map layers and caches: debug output, and the layers' toggle. */
public class AppSettings
{
	public static boolean debug = false;
	public static boolean flag = false;

	private static final AppSettings instance = new AppSettings();
	/** The file the exception monitor writes the logged exceptions to (ResultTabsPanel's database). */
	public String logPath = "";

	public static AppSettings getInstance()
	{
		instance.logPath = com.SoldeBex.Shared.ExceptionMonitor.instance().getPath();
		return instance;
	}
}
