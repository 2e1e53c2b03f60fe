package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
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
	/** the row of each shot and receiver number */
	protected HashMap_Integer shotRowIndexMap=new HashMap_Integer();
	protected HashMap_Integer receiverRowIndexMap=new HashMap_Integer();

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

	public HashMap_Integer shotRowIndexMap() { return(shotRowIndexMap); }
	public HashMap_Integer receiverRowIndexMap() { return(receiverRowIndexMap); }
	}
