package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.ITraceTable_Wrapper;

//****************************************************************************************************
/** The running program's context for the open project: one instance, reached through getInstance() (also named
instance(), current() and getActive() by its callers); the project's tables and traces are AppContext's. The static counters are the debug tallies its callers keep. */
public class AppContext2
	{
	public static int counter = 0;
	public static int passCount = 0;
	public static int guardCounter = 0;
	public static int countInstances = 0;
	public static int circumcenterCalls = 0;
	public static int checkCount = 0;

	private static final AppContext2 singleton = new AppContext2();

	public static AppContext2 getInstance() { return singleton; }
	public static AppContext2 instance()    { return singleton; }
	public static AppContext2 current()     { return singleton; }
	public static AppContext2 getActive()   { return singleton; }

	// The open project's data, kept by AppContext.
	public Table_Abstract shotTable()     { return AppContext.getInstance().shotTable(); }
	public Table_Abstract receiverTable() { return AppContext.getInstance().receiverTable(); }
	public String projectPath()           { return AppContext.getInstance().projectPath(); }
	public ITraceTable_Wrapper dataSet()    { return AppContext.getInstance().getSurvey(); }
	public ITraceTable_Wrapper dataSource() { return AppContext.getInstance().getSurvey(); }
	public ITraceTable_Wrapper getWorkspace() { return AppContext.getInstance().getSurvey(); }
	public boolean isProjectOpen()        { return AppContext.getInstance().hasProject(); }
	// The columns the tasks add to the project's tables (kept by ProjectSession).
	public ProjectSession.Columns getTableRegistry() { return ProjectSession.getInstance().getColumnManager(); }
	}
