package com.BrasaLin;

/** A project database opened from a JDBC address; the connectors fill in the address and open it. */
public class DatabaseBase extends DataSource2
	{
	protected String urlPrefix="";
	protected String prefix="";
	protected String url="";
	protected String fullUrl="";
	protected String name="";
	protected String databaseName="";
	protected boolean connected=false;
	protected boolean open=false;
	}
