package com.BrasaLin;

import com.SoldeBex.Application.Environment;

/** Folders of the installed program. */
public class AppPaths
{
	/** The folder of the program's libraries, set by Environment.init. */
	public static String getBasePath()
	{
		return Environment.XT_LIB_DIR;
	}
}
