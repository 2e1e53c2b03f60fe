package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.ITraceTable_Wrapper;
import com.SoldeBex.Map.HashMap_Integer;

/**
 * The program's controller: one instance, reached through instance(), getInstance() or Instance().
 * Holds the settings the menus apply.
 */
public class AppController
	{
	private static final AppController singleton=new AppController();

	/** switch the interpolation state flips */
	public static boolean debugToggle=false;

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
	}
