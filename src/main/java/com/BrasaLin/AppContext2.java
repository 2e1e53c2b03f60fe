package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.TraceTable.ITraceTable_Wrapper;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;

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
	// The open project's database, opened by the first reader as the program's callers open it (null while none is open).
	protected DataSource2 database;
	protected String databaseName;
	public DataSource2 getColumnManager()   { return getDatabase(); }
	public DataSource2 columnManager()      { return database; }
	public DataSource2 getDatabase()
		{
		String name = getProjectName();
		try
			{
			if (database == null || !name.equals(databaseName))
				{
				database = null;
				databaseName = null;
				database = RuntimeConfig.open(false, name);
				databaseName = name;
				}
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			}
		return database;
		}

	/** The columns both tables of the project's database have, in the first table's order. */
	public ArrayList<String> getColumnNames(String firstTable, String secondTable) throws Exception
		{
		ArrayList<String> first = columns(firstTable), second = columns(secondTable);
		ArrayList<String> common = new ArrayList<String>();
		for (String column : first)
			if (second.contains(column))
				common.add(column);
		return common;
		}

	protected ArrayList<String> columns(String table) throws Exception
		{
		ArrayList<String> names = new ArrayList<String>();
		DatabaseMetaData meta = getDatabase().connection().getMetaData();
		for (String name : new String[] { table, table.toUpperCase() })
			{
			try (ResultSet set = meta.getColumns(null, null, name, null))
				{
				while (set.next())
					names.add(set.getString("COLUMN_NAME"));
				}
			if (!names.isEmpty())
				break;
			}
		return names;
		}
	public String getProjectName()        { return AppContext.getInstance().getDatabaseName(); }

	// The conflicts found while the project's traces and geometry were read (TableParserConflict, by their keys).
	protected HashMap_Integers traceConflicts = new HashMap_Integers();
	protected HashMap_Integers geometryConflicts = new HashMap_Integers();
	public HashMap_Integers getTraceConflicts()    { return traceConflicts; }
	public HashMap_Integers getGeometryConflicts() { return geometryConflicts; }

	// ----------------------------------------------------------------------
	// The ensemble settings SettingsDialog edits, kept in the project's parameters: the switch, the offset range
	// (first and second value, with its own switch), the angle range in radians (first and second angle) and the
	// processing sequence.
	protected ProjectSequence ensembleSequence = new ProjectSequence();
	protected ParameterTree settings() { return AppContext.getInstance().parameters(); }
	public boolean isEnabled()                   { return settings().bool_get("ensemble_enabled", false); }
	public void setEnabled(boolean value)        { settings().bool_put("ensemble_enabled", value); }
	public boolean isOptionEnabled()             { return settings().bool_get("ensemble_offset_enabled", false); }
	public void setOptionEnabled(boolean value)  { settings().bool_put("ensemble_offset_enabled", value); }
	public double getFirstValue()                { return settings().double_get("ensemble_offset_min", 0.0); }
	public void setFirstValue(double value)      { settings().double_put("ensemble_offset_min", value); }
	public double getSecondValue()               { return settings().double_get("ensemble_offset_max", 3000.0); }
	public void setSecondValue(double value)     { settings().double_put("ensemble_offset_max", value); }
	public boolean isRadians()                   { return settings().bool_get("ensemble_angle_enabled", false); }
	public void setRadians(boolean value)        { settings().bool_put("ensemble_angle_enabled", value); }
	public double getFirstAngle()                { return settings().double_get("ensemble_angle_min", 0.0); }
	public void setFirstAngle(double value)      { settings().double_put("ensemble_angle_min", value); }
	public double getSecondAngle()               { return settings().double_get("ensemble_angle_max", Math.PI / 4); }
	public void setSecondAngle(double value)     { settings().double_put("ensemble_angle_max", value); }
	public ProjectSequence getEnsembleSequence() { return ensembleSequence; }
	/** Starts the processing sequence anew, with no steps. */
	public void clearSequence()                  { ensembleSequence = new ProjectSequence(); }

	// ----------------------------------------------------------------------
	// The display unit UnitComboBox shows and sets: the project's unit system (AppContext's feet switch). The unit
	// listeners hear of each change (AppContext.convertUnits tells them); syncUnits lets the combo boxes follow it.
	public boolean syncUnits = true;
	protected GenericObjectListener unitListeners = new GenericObjectListener();
	public GenericObjectListener getUnitListeners() { return unitListeners; }
	public DisplayUnit getDisplayUnit()          { return AppContext.getInstance().units_feet() ? DisplayUnit.Feet : DisplayUnit.Meters; }
	public void setDisplayUnit(DisplayUnit unit)
		{
		if(unit==getDisplayUnit()) return;
		if(unit==DisplayUnit.Feet) AppContext.getInstance().convertToFeet(); else AppContext.getInstance().convertToMeters();
		}
	}
