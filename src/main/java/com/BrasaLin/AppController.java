package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.ITraceTable_Wrapper;
import com.SoldeBex.Map.HashMap_Integer;

import javax.swing.JFrame;

/**
 * The program's controller: one instance, reached through instance(), getInstance() or Instance().
 * Holds the settings the menus apply.
 */
public class AppController implements Editor
	{
	private static final AppController singleton=new AppController();

	/** switch the interpolation state flips */
	public static boolean debugToggle=false;

	/** switch the exporters flip after a failed run */
	public static boolean toggleFlag=false;

	/** the moveout curve settings last applied */
	protected CurveSettings curveSettings=new CurveSettings();

	/** the analysis under way, null while there is none */
	protected AnalysisContext analysisContext=null;

	public static AppController instance() { return(singleton); }
	public static AppController getInstance() { return(singleton); }
	public static AppController Instance() { return(singleton); }

	/** The parameter menu offers its items while the controller allows it. */
	public boolean isParameterMenuEnabled() { return(true); }

	public void applySettings(CurveSettings settings) { curveSettings=settings; }

	
	public AnalysisContext analysisContext() { return(analysisContext); }

	/** the open project's shot and receiver tables */
	public Table_Abstract shotTable() { return(AppContext.getInstance().shotTable()); }
	public Table_Abstract receiverTable() { return(AppContext.getInstance().receiverTable()); }
	/** the open project's traces */
	public ITraceTable_Wrapper traceData() { return(AppContext.getInstance().getSurvey()); }

	/** row of each shot and receiver in its table, by its number */
	public HashMap_Integer shotRowIndexMap() throws Exception { return(AppContext.getInstance().shotIndexMap()); }
	public HashMap_Integer receiverRowIndexMap() throws Exception { return(AppContext.getInstance().receiverIndexMap()); }

	/** adds the column, filled with the value, to the shot table (initColumn) or the receiver table (initValues) when it lacks it */
	public void initColumn(String column,double value) throws Exception { AppContext.getInstance().ensureShotColumn(column,value); }
	public void initValues(String column,double value) throws Exception { AppContext.getInstance().ensureReceiverColumn(column,value); }

	/** the open project's folder (ending with the separator) and the folder that holds the project folders */
	public String projectPath() { return(AppContext.getInstance().projectPath()); }
	public String dataPath() { return(AppContext.getInstance().dataDirectory()); }
	/** the open project's name: its folder's name */
	public String getProjectName() { return(AppContext.getInstance().getDatabaseName()); }
	/** the open project's database */
	public DataSource2 getDataSource() { return(AppContext2.getInstance().getDatabase()); }
	public ParameterTree parameters() { return(AppContext.getInstance().parameters()); }
	/** the main window, owner of the program's dialogs */
	public JFrame manager() { return(AppContext.getInstance().getMainFrame()); }

	public Table_Abstract shots() { return(shotTable()); }
	public Table_Abstract receivers() { return(receiverTable()); }
	public Table_Abstract getShotTable() { return(shotTable()); }
	public Table_Abstract getRecTable() { return(receiverTable()); }
	/** the open project's traces, null while none are open */
	public ITraceTable getTraceTable() { return(traceData()==null ? null : traceData().traceTable()); }

	/** entry 0 of the open project: its name, which its licence is asked for */
	public String getEntry(int index) { return(AppContext.getInstance().getEntry(index)); }
	public String licensePath(int index) { return(getEntry(index)); }

	public boolean units_feet() { return(AppContext.getInstance().units_feet()); }
	public void convertToFeet() { AppContext.getInstance().convertToFeet(); }
	public void convertToMeters() { AppContext.getInstance().convertToMeters(); }

	/** writes the project's settings (with its tables) into its folder and redraws the views */
	public void writeSettings() { AppContext.getInstance().saveProject(); AppContext.getInstance().refreshViews(); }

	/** runs the exporter over the project folders as the program's task */
	public void exportTraces(final ProjectTraceExporter exporter) { AppContext.getInstance().runTask(() -> exporter.execute(AppContext.getInstance().monitor())); }

	/** runs the exporter of the trace table as the program's task */
	public void exportTables(TraceTableCsvExporter exporter) { AppContext.getInstance().runTask(exporter); }

	/** lets the open project's trace table go, and opens it again from the project */
	public void releaseTraceTable() { AppContext.getInstance().closeTraceTable(); }
	public void reloadTraceTable() { AppContext.getInstance().reloadTraceTable(); }

	public void closeProject() { AppContext.getInstance().closeProject(); }

	/** saves and closes the project, closes the main window and ends the program */
	public void exit()
		{
		closeProject();
		if(manager()!=null) { manager().dispose(); }
		System.exit(0);
		}
	}
