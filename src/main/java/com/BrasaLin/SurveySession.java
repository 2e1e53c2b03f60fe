package com.BrasaLin;

/**
 * The data session of a project (written from its callers, 018's MainTabsPanel): the project
 * database the session is opened on, by its name; the database the program has open already
 * serves when it is that project's.
 */
public class SurveySession
{
	protected String name;
	protected DataSource2 database;

	public SurveySession(String name) throws Exception
	{
		this.name = name;
		AppContext context = AppContext.getInstance();
		database = context.currentDataStore();
		if(database == null || !name.equals(context.getDatabaseName()))
			database = context.database(name);
	}

	/** The session's database, whose tables the session's tabs show */
	public DataSource2 getColumnManager() { return database; }
}
