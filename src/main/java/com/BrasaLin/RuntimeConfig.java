package com.BrasaLin;

/** How the program runs (build and mode, 0 normally) and where it opens its project databases. */
public class RuntimeConfig
	{
	public static int build=0;
	public static int mode=0;

	/** Opens the named project database; remote selects the remote address. */
	public static DataSource2 open(boolean remote,String name) throws Exception
		{
		return(new DatabaseConnector2(remote,name));
		}

	public static DataSource2 openDataSource(boolean remote,String name) throws Exception { return(open(remote,name)); }

	public static DataSource2 createDataSource(boolean remote,String name) throws Exception { return(open(remote,name)); }
	}
