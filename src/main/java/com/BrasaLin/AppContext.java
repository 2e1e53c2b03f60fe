package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.ITraceTable_Wrapper;
import com.SoldeBex.Data.TraceTable.TraceTable_Wrapper;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The open project of the program: its folder, its parameters, its shot, receiver and trace
 * tables, and the task that runs on them. One instance, reached through getInstance().
 */
public class AppContext implements Editor
{
	// switches the menus and panels flip (kept as the callers use them)
	public static boolean enabled = false;
	public static boolean flag = false;
	public static boolean toggle = false;
	public static boolean toggleFlag = false;
	public static boolean toggled = false;
	public static boolean toggledState = false;
	public static boolean debug = false;
	public static boolean debugToggle = false;
	public static boolean debugMode = false;
	public static boolean active = false;
	public static boolean trackWindows = false;
	public static boolean guardActive = false;
	public static boolean guardFlag = false;
	public static boolean countingEnabled = false;
	public static boolean invertFlag = false;
	public static boolean toggleState = false;
	public static boolean flowFlag = false, stateFlag = false;
	public static int counter, usageCount, status, skipCount, guardCounter, count, instanceCount, errorCount, checkFlag, checkCount, frameCount, countWindows;
	/** Set while the running task is asked to stop. */
	public static volatile boolean stopRequested = false;
	public static int dc;

	private static final AppContext singleton = new AppContext();

	protected String projectPath;
	protected ParameterTree parameters = new ParameterTree();
	protected Table_Abstract shotTable;
	protected Table_Abstract receiverTable;
	protected ITraceTable_Wrapper traceData;
	protected Thread taskThread;
	protected IProgressMonitor monitor = new TaskMonitor();
	protected RequestBatch requests = new RequestBatch();
	protected TraceBuffers traceBuffers = new TraceBuffers();
	protected Grid3D_Conversion gridConversion = new Grid3D_Conversion();
	protected ProfileList profileList = new ProfileList();
	protected RangeFilter selection;
	protected ItemCollection itemCollection = new ItemCollection();

	protected AppContext()
	{
		projectPath = System.getProperty("seismic.project", new File(SharedApplicationData.singleton().homeDirectory(), "Project").getAbsolutePath());
	}

	/** The context of the data set of that name in the statics project folder, with its shot and receiver tables when asked. */
	public AppContext(String dataSetName, boolean readTables)
	{
		projectPath = new File(SharedApplicationData.staticsProjectPath(), dataSetName).getPath();
		if (!readTables) return;
		try
		{
			shotTable = readTable(new File(projectPath, "shots.tbl"));
			receiverTable = readTable(new File(projectPath, "receivers.tbl"));
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	public static AppContext getInstance() { return singleton; }

	public static AppContext instance() { return singleton; }

	public static AppContext current() { return singleton; }

	// ----------------------------------------------------------------------
	// project

	/** The project's folder (made when missing), ending with the separator. */
	public String projectPath()
	{
		new File(projectPath).mkdirs();
		return projectPath + File.separator;
	}

	/** The folder that holds the project folders. */
	public String getDataDirectory()
	{
		return new File(projectPath).getAbsoluteFile().getParent() + File.separator;
	}

	public String dataDirectory() { return getDataDirectory(); }

	/** The folder where new projects are made. */
	public String getRepositoryPath() { return getDataDirectory(); }

	public boolean hasProject() { return shotTable != null || traceData != null; }

	/** Saves the project and lets its data go. */
	public void closeProject()
	{
		saveProject();
		shotTable = null;
		receiverTable = null;
		closeTraceTable();
		refreshViews();
	}

	public String getDatabaseName() { return new File(projectPath).getName(); }

	public ParameterTree getParameters() { return parameters; }

	public ParameterTree parameters() { return parameters; }
	public ParameterTree settings() { return parameters; }

	public JFrame getMainFrame() { return SharedApplicationData.singleton().appFrame(); }

	public JFrame getFrame() { return getMainFrame(); }

	/** Opens the project in the folder the dialog chose. */
	public void applyNewProject(NewProjectDialog dialog)
	{
		if (dialog.path == null) return;
		projectPath = dialog.path;
		shotTable = null;
		receiverTable = null;
		closeTraceTable();
		parameters = new ParameterTree();
		refreshViews();
	}

	/** Asks for a project folder and makes it the project, with the parameters saved in it; cancel changes nothing. */
	public void open()
	{
		String dir = Tools_Chooser.getDirectory("");
		if (dir == null || dir.isEmpty()) return;
		projectPath = dir;
		shotTable = null;
		receiverTable = null;
		closeTraceTable();
		parameters = new ParameterTree();
		try
		{
			File saved = new File(dir, "project.xml");
			if (saved.exists()) parameters.read(saved.getPath());
			shotTable = readTable(new File(dir, "shots.tbl"));
			receiverTable = readTable(new File(dir, "receivers.tbl"));
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		openTraceTable();
	}

	public void openFile() { open(); }

	/** The table saveProject wrote into that file, or null when the folder has none. */
	protected static Table_Abstract readTable(File file) throws Exception
	{
		if (!file.exists()) return null;
		Table_Memory table = new Table_Memory();
		table.readBinary(file.getPath());
		return table;
	}

	/** Carries out a request: makes the project of the packet's name under the repository folder. */
	public void submit(RequestPacket packet)
	{
		if (packet.name == null) return;
		projectPath = getRepositoryPath() + packet.name;
		shotTable = null;
		receiverTable = null;
		closeTraceTable();
		parameters = packet.properties;
		saveProject();
		refreshViews();
	}

	/** Writes the project's tables and parameters into its folder. */
	public void saveProject()
	{
		try
		{
			String dir = projectPath();
			if (shotTable != null) shotTable.saveBinary(dir + "shots.tbl");
			if (receiverTable != null) receiverTable.saveBinary(dir + "receivers.tbl");
			parameters.write(dir + "project.xml");
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	// ----------------------------------------------------------------------
	// data

	public Table_Abstract shotTable() { return shotTable; }

	public Table_Abstract receiverTable() { return receiverTable; }

	// the names 010's classes give the shot and receiver tables and their row lookups
	public Table_Abstract getFirstTable() { return shotTable; }
	public Table_Abstract getSecondTable() { return receiverTable; }
	public Table_Abstract getPrimaryTable() { return shotTable; }
	public Table_Abstract getSecondaryTable() { return receiverTable; }
	public ProjectSession.Columns getBoundsManager() { return columnRegistry(); }

	public void setTables(Table_Abstract shots, Table_Abstract receivers)
	{
		shotTable = shots;
		receiverTable = receivers;
	}

	/** The buffers of the project's traces. */
	public TraceBuffers getTraceBuffers() { return traceBuffers; }

	/** Row of each shot in the shot table, by the shot's number (the table's first column). */
	public HashMap_Integer shotIndexMap() throws Exception { return indexMap(shotTable); }

	/** Row of each receiver in the receiver table, by the receiver's number (the table's first column). */
	public HashMap_Integer receiverIndexMap() throws Exception { return indexMap(receiverTable); }

	protected static HashMap_Integer indexMap(Table_Abstract table) throws Exception
	{
		HashMap_Integer map = new HashMap_Integer();
		for (int row = 0; table != null && row < table.row_count(); row++)
			map.put(table.getInt(row, 0), row);
		return map;
	}

	/** Adds the column to the shot table, filled with the value, when the table lacks it. */
	public void ensureShotColumn(String column, double value) throws Exception { ensureColumn(shotTable, column, value); }

	/** Adds the column to the receiver table, filled with the value, when the table lacks it. */
	public void ensureReceiverColumn(String column, double value) throws Exception { ensureColumn(receiverTable, column, value); }

	protected static void ensureColumn(Table_Abstract table, String column, double value) throws Exception
	{
		if (table == null || table.column_exists(column)) return;
		int index = table.column_append(column, DataType.Double);
		for (int row = 0; row < table.row_count(); row++)
			table.putDouble(row, index, value);
	}

	/** The traces of the project, null while none are open. */
	public ITraceTable_Wrapper getSurvey() { return traceData; }

	public ITraceTable_Wrapper getData() { return traceData; }

	public ITraceTable_Wrapper dataset() { return traceData; }

	public ITraceTable_Wrapper getTraceData() { return traceData; }
	public ITraceTable_Wrapper currentDataSet() { return traceData; }

	public ITraceTable_Wrapper globals() { return traceData; }

	/** The project's tables by type: the project itself. */
	public AppContext registry() { return this; }

	/** The column names of the project's table (shots or receivers) whose name is the given type. */
	public ArrayList<String> namesFor(String type)
	{
		ArrayList<String> names = new ArrayList<String>();
		for (Table_Abstract table : new Table_Abstract[] { shotTable, receiverTable })
			if (table != null && table.name().equalsIgnoreCase(type))
				for (int c = 0; c < table.column_count(); c++) names.add(table.column_name(c));
		return names;
	}

	/** Opens the named project database. */
	public DataSource2 database(String name) throws Exception { return RuntimeConfig.open(false, name); }

	public BinGeometry createGeometry() { return binGeometry(); }

	/** The survey's bin grid: inline and crossline numbers to map coordinates. */
	public Grid3D_Conversion gridConversion() { return gridConversion; }

	/** The project's profile sources. */
	public ProfileList profileList() { return profileList; }

	/** The bins of the survey's grid. */
	public BinGeometry binGeometry() { return new BinGeometry(gridConversion); }

	/** The path and name that export files of the project start with. */
	public String exportBaseName() { return projectPath() + getDatabaseName(); }

	public void setSurvey(ITraceTable_Wrapper traces) { traceData = traces; }

	/** The map area the exports may be limited to, null while none is chosen. */
	public RangeFilter getSelection() { return selection; }

	public void setSelection(RangeFilter filter) { selection = filter; }

	/** Fills the ensemble with the traces of one shot: the rows whose first column holds the shot's number. */
	public void ensemble_Shot(Ensemble ensemble, int shotNumber, boolean withData) throws Exception
	{
		ITraceTable table = traceData.traceTable();
		long[] rows = new long[16];
		int count = 0;
		for (long row = 0; row < table.rowCount(); row++)
		{
			if (table.getInt(row, 0) != shotNumber) continue;
			if (count == rows.length) rows = Arrays.copyOf(rows, 2 * count);
			rows[count++] = row;
		}
		table.populateEnsemble(ensemble, rows, count);
	}

	/** Fills the ensemble with count traces of the survey from row first on. */
	public void loadEnsemble(Ensemble ensemble, long first, int count, boolean withData) throws Exception
	{
		long last = Math.min(first + count, traceData.traceTable().rowCount());
		traceData.traceTable().populateEnsemble(ensemble, first, (int)(last - first));
	}

	public void loadTraces(Ensemble ensemble, long first, int count, boolean withData) throws Exception { loadEnsemble(ensemble, first, count, withData); }

	// ----------------------------------------------------------------------
	// the project's trace table

	/** Opens the trace table in the project's folder (or in a folder below it) as the project's traces; none there: no traces. */
	public void openTraceTable()
	{
		closeTraceTable();
		try
		{
			traceData = TraceTable_Wrapper.open(projectPath());
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		refreshViews();
	}

	public void openTraceTables() { openTraceTable(); }

	public void reloadTraceTable() { openTraceTable(); }

	/** Writes what changed in the project's trace table and lets it go (a loader is about to write it anew). */
	public void closeTraceTable()
	{
		if (traceData instanceof TraceTable_Wrapper) ((TraceTable_Wrapper) traceData).close();
		traceData = null;
	}

	public void closeTraceTables() { closeTraceTable(); }

	public void releaseTraceTable() { closeTraceTable(); }

	public void unloadTraceTable() { closeTraceTable(); }

	/** The table of the project's traces, null while none are open. */
	public ITraceTable getTraceTable() { return traceData == null ? null : traceData.traceTable(); }

	// ----------------------------------------------------------------------
	// units

	public boolean units_feet() { return parameters.bool_get("units_feet", false); }

	public void convertToFeet() { convertUnits(true); }

	public void convertToMeters() { convertUnits(false); }

	protected void convertUnits(boolean feet)
	{
		parameters.bool_put("units_feet", feet);
		refreshViews();
		AppContext2.getInstance().getUnitListeners().broadcast(this, null);
	}

	// ----------------------------------------------------------------------
	// views and tasks

	public void refreshViews()
	{
		JFrame frame = getMainFrame();
		if (frame != null) frame.repaint();
	}

	public void refreshDisplay() { refreshViews(); }

	public void refreshPlots() { refreshViews(); }

	public void refresh() { refreshViews(); }

	/** Expert mode: the advanced items are offered. */
	public boolean isAdvanced() { return SharedApplicationData.ExpertMode; }

	/** Runs the task on its own thread, one task at a time. */
	public synchronized void runTask(Runnable task)
	{
		if (taskThread != null && taskThread.isAlive()) return;
		stopRequested = false;
		taskThread = new Thread(task);
		taskThread.start();
	}

	/** Writes the survey's traces with the exporter into the project's folder. */
	public void export(SegyExporter exporter)
	{
		runTask(() -> exporter.execute(monitor));
	}

	/** The layer columns of the shot table (DataMenu: one task a layer). */
	public ColumnSource getColumnSource() { return new ColumnSource(shotTable); }

	/** The layered model of the project's layer columns (LineProfileRenderer's section). */
	public ProjectData getProjectData() throws Exception { return new ProjectData(this); }

	/** The tasks the data menu queues; processItems runs them in order. */
	public ItemCollection getItemCollection() { return itemCollection; }

	/** Runs the queued tasks one after the other as the task. */
	public void processItems() { runTask(new ItemRunner(itemCollection, monitor)); }

	/** Statistics of the layer columns of the shot and receiver tables (SettingsWidget). */
	public StatisticsSource getStatisticsSource() { return new StatisticsSource(this); }

	/** Carries out the filter request as the task. */
	public void submitRequest(FilterRequest request) { runTask(() -> request.execute(monitor)); }

	/** The traces the requests may also edit (null while none are open). */
	public ITraceTable_Wrapper getSourceData() { return traceData; }

	/** The export requests queued for the current view. */
	public RequestBatch getRequestBatch() { return requests; }

	/** Runs the queued export requests as the task. */
	public void runRequests() { runTask(requests); }

	/** The monitor that follows the running task's progress. */
	public IProgressMonitor monitor() { return monitor; }

	/** Stops the running task. */
	public synchronized void stopTask()
	{
		stopRequested = true;
		if (taskThread != null) taskThread.interrupt();
	}

	/** The rows of a table for a JTable (null table: no rows). */
	public static TableModel tableModel(Table_Abstract table) throws Exception
	{
		DefaultTableModel model = new DefaultTableModel();
		if (table == null) return model;
		for (int c = 0; c < table.column_count(); c++)
			model.addColumn(table.column_name(c));
		for (int r = 0; r < table.row_count(); r++)
		{
			Object[] row = new Object[table.column_count()];
			for (int c = 0; c < row.length; c++)
				row[c] = table.getString(r, c);
			model.addRow(row);
		}
		return model;
	}

	// ----------------------------------------------------------------------
	// Editor

	@Override
	public String getEntry(int index)
	{
		return index == 0 ? getDatabaseName() : "";
	}

	// ----------------------------------------------------------------------
	// the same members under the names part 021 calls them

	public ParameterTree projectParameters() { return getParameters(); }
	public String backupSourcePath() { return getDataDirectory(); }
	public void switchToFeet() { convertToFeet(); }
	public void switchFromFeet() { convertToMeters(); }
	public void applySettings() { refreshViews(); }
	public void resetProject() { closeProject(); }
	public HashMap_Integer shotRowIndex() throws Exception { return shotIndexMap(); }
	public HashMap_Integer receiverRowIndex() throws Exception { return receiverIndexMap(); }
	public Table_Abstract getShotTable() { return shotTable; }
	public Table_Abstract getRecTable() { return receiverTable; }
	public String currentProjectName() { return getDatabaseName(); }
	public DataSource2 currentDataStore() { return AppContext2.getInstance().getDatabase(); }
	public DataSource2 getDataStore() { return currentDataStore(); }
	public DataSource2 database() { return currentDataStore(); }
	public void runShotTraceExport(Runnable exporter) { runTask(exporter); }
	public void runTraceTableExport(Runnable exporter) { runTask(exporter); }
	public void runShotTraceExport(WorkTask exporter) { runTask(() -> exporter.execute(monitor)); }
	public void runTraceTableExport(WorkTask exporter) { runTask(() -> exporter.execute(monitor)); }
	public ITraceTable_Wrapper getDataModel() { return traceData; }

	// the ensemble sequence settings (kept by AppContext2)
	public EnsembleWorker_Sequence getSequenceWorker() { return AppContext2.getInstance().getEnsembleSequence(); }
	public boolean isSequenceEnabled() { return AppContext2.getInstance().isEnabled(); }
	public void setSequenceEnabled(boolean value) { AppContext2.getInstance().setEnabled(value); }
	public void updateSequence() { AppContext2.getInstance().clearSequence(); }
	public boolean isAutoScale() { return AppContext2.getInstance().isOptionEnabled(); }
	public void setAutoScale(boolean value) { AppContext2.getInstance().setOptionEnabled(value); }
	public double getMinValue() { return AppContext2.getInstance().getFirstValue(); }
	public void setMinValue(double value) { AppContext2.getInstance().setFirstValue(value); }
	public double getMaxValue() { return AppContext2.getInstance().getSecondValue(); }
	public void setMaxValue(double value) { AppContext2.getInstance().setSecondValue(value); }
	public boolean isAngleDisplay() { return AppContext2.getInstance().isRadians(); }
	public void setAngleDisplay(boolean value) { AppContext2.getInstance().setRadians(value); }
	public double getMinAngle() { return AppContext2.getInstance().getFirstAngle(); }
	public void setMinAngle(double value) { AppContext2.getInstance().setFirstAngle(value); }
	public double getMaxAngle() { return AppContext2.getInstance().getSecondAngle(); }
	public void setMaxAngle(double value) { AppContext2.getInstance().setSecondAngle(value); }

	public ProjectSession.Columns columnRegistry() { return ProjectSession.getInstance().getColumnManager(); }
	public ProjectSession.Columns getColumnRegistry() { return columnRegistry(); }

	// the names 022's menus give these members
	public String Db() { return getDatabaseName(); }
	public ITraceTable_Wrapper dataSet() { return traceData; }
	public ITraceTable_Wrapper traceData() { return traceData; }
	public EnsembleWorker_Sequence sequenceWorker() { return getSequenceWorker(); }
	public boolean isFlagEnabled() { return isSequenceEnabled(); }
	public void setFlagEnabled(boolean value) { setSequenceEnabled(value); }
	public void applyFlagSetting() { updateSequence(); }
	public boolean isTrackEnabled() { return isAutoScale(); }
	public void setTrackEnabled(boolean value) { setAutoScale(value); }
	public double getFirstValue() { return getMinValue(); }
	public void setFirstValue(double value) { setMinValue(value); }
	public double getSecondValue() { return getMaxValue(); }
	public void setSecondValue(double value) { setMaxValue(value); }
	public boolean isAngleEnabled() { return isAngleDisplay(); }
	public void setAngleEnabled(boolean value) { setAngleDisplay(value); }
	public double getFirstAngle() { return getMinAngle(); }
	public void setFirstAngle(double value) { setMinAngle(value); }
	public double getSecondAngle() { return getMaxAngle(); }
	public void setSecondAngle(double value) { setMaxAngle(value); }

	// names that part 019 calls these members by
	public static ProjectSession getProject() { return ProjectSession.getInstance(); }
	public ProjectSession.Columns getTableManager() { return columnRegistry(); }
	public ITraceTable_Wrapper geometry() { return traceData; }
	public ParameterTree getSettings() { return parameters; }
	public boolean isPersonalEdition() { return isAdvanced(); }
	public RangeFilter getRowFilter() { return getSelection(); }
	/** The velocity below the model's layers: the one the moveout settings (tools menu) give. */
	public double getBaseVelocity() { return AppController.instance().curveSettings.velocity; }
	/** The open project (this context), null when none is open. */
	public AppContext getActiveProject() { return hasProject() ? this : null; }
	/** The corners of the project's bin grid in world coordinates: {x values}, {y values}. */
	public double[][] getBounds()
	{
		Grid3D_Conversion grid = gridConversion;
		int[] inlines = { grid.inlineMin(), grid.inlineMax(), grid.inlineMax(), grid.inlineMin() };
		int[] crosslines = { grid.crosslineMin(), grid.crosslineMin(), grid.crosslineMax(), grid.crosslineMax() };
		double[][] corners = new double[2][4];
		for (int i = 0; i < 4; i++)
		{
			grid.setInlineCrossline(inlines[i], crosslines[i]);
			corners[0][i] = grid.WorldX;
			corners[1][i] = grid.WorldY;
		}
		return corners;
	}
	public ITraceTable_Wrapper currentDataset() { return traceData; }
	public void runTask(WorkerTask task) { runTask(() -> task.execute(monitor)); }
	public void runTask(ProgressTask task) { runTask(() -> task.execute(monitor)); }
	public void runTask(WorkerActionBase task) { runTask(() -> task.execute(monitor)); }
	public boolean isCalibrationAllowed() { return AppController.instance().isParameterMenuEnabled(); }
	public void setCalibration(CurveSettings settings) { AppController.instance().applySettings(settings); }
	public void save() { saveProject(); }
	public void reset() { AppController.instance().applySettings(new CurveSettings()); }
	/** The sorter the tools menu set, run on the task thread by applySorter. */
	protected ExternalTraceSorter sorter;
	public void setSorter(ExternalTraceSorter sorter) { this.sorter = sorter; }
	public void applySorter() { if (sorter != null) runTask(sorter); }
	/** The seismic files opened in the program's viewers. */
	protected ArrayList<SeismicFileInfo> loadedFiles = new ArrayList<SeismicFileInfo>();
	public ArrayList<SeismicFileInfo> getLoadedFiles() { return loadedFiles; }
	public ArrayList<SeismicFileInfo> viewerSpecs() { return getLoadedFiles(); }


	// the names part 023 calls these members by
	public static boolean trackInstances = false;
	public ItemCollection createRequest() { return getItemCollection(); }
	public void processRequest() { processItems(); }
	/** Starts the queued tasks (023 MenuActions, AnalysisMenu). */
	public void start() { processItems(); }
	public ITraceTable_Wrapper getTraceManager() { return globals(); }
	public AppContext getDataManager() { return registry(); }
	public ArrayList<String> getItems(String type) { return namesFor(type); }
	public BinGeometry surveyConstants() { return createGeometry(); }
	public ITraceTable_Wrapper inputData() { return currentDataSet(); }
	public void readTraces(Ensemble ensemble, long first, int count, boolean withData) throws Exception { loadEnsemble(ensemble, first, count, withData); }

	/** Brings an ensemble read from the project's traces up to date before an analysis: with data its traces are read anew (marking those killed since), else with headers their headers. */
	public void correctEnsemble(Ensemble ensemble, boolean headers, boolean data) throws Exception
	{
		ITraceTable table = getTraceTable();
		boolean fromTable = false;
		for (int i = 0; i < ensemble.dictionary().size(); i++)
			fromTable |= ensemble.dictionary().getEntry(i).Column.equals(com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge.RowEntry);
		if (table == null || !fromTable) return;
		if (data) table.populateEnsembleUsingTraceIndex(ensemble);
		else if (headers) table.fillEnsembleHeaders(ensemble);
	}

	/** Drops the traces marked removed (killed) from the ensemble, keeping the order of the others. */
	public void refineEnsemble(Ensemble ensemble) throws Exception
	{
		Ensemble all = ensemble.clone();
		ensemble.clearTraces(false);
		for (int i = 0; i < all.traceCount(); i++)
			if (!all.trace(i).Removed) all.trace(i).copyTo(ensemble.addTrace());
	}

	/** The moveout trend of the open project (MoveoutTrend fills and saves it) that the velocity panels draw and the time checks read. */
	public TimeSource getTimeModel()
	{
		if (timeModel == null || !projectPath.equals(timeModelPath))
		{
			timeModel = new TimeSource();
			timeModelPath = projectPath;
			try
			{
				if (new File(getTrendTarget()).exists()) timeModel.read(getTrendTarget());
			}
			catch (Exception e)
			{
				ExceptionMonitor.add(e);
			}
		}
		return timeModel;
	}

	/** The open project's near-surface velocity model (its stations' layer columns), gridded on the project's bins. */
	public VelocityModel getVelocityModel() { return new VelocityModel(gridConversion.m_inlineBinSize); }

	/**
	 * The near-surface velocity under the stations as an uphole survey (ContourRenderer's provider): each shot and receiver
	 * of the project (x, y in its table's columns 1 and 2) holds the depths below its surface (Elev0) of its layers' bases
	 * (Elev1, Elev2, ...) and their velocities (Vel0, Vel1, ...); null while no table holds a surface and a velocity.
	 */
	public UpholeInterpolator getSurfaceDataProvider() throws Exception
	{
		Table_Abstract[] tables = { shotTable, receiverTable };
		ArrayList<double[]> points = new ArrayList<double[]>();
		ArrayList<float[][]> layers = new ArrayList<float[][]>();
		for (Table_Abstract table : tables)
		{
			if (table == null || !table.column_exists(Pecos.getColNameElev(0)) || !table.column_exists(Pecos.getColNameVel(0)))
				continue;
			int n = 0;
			while (table.column_exists(Pecos.getColNameVel(n + 1)) && table.column_exists(Pecos.getColNameElev(n + 1)))
				n++;
			for (int row = 0; row < table.row_count(); row++)
			{
				float[][] layer = { new float[n], new float[n + 1] };
				double surface = table.getDouble(row, table.column_indexOfColumn(Pecos.getColNameElev(0)));
				for (int k = 0; k <= n; k++)
				{
					if (k < n)
						layer[0][k] = (float) (surface - table.getDouble(row, table.column_indexOfColumn(Pecos.getColNameElev(k + 1))));
					layer[1][k] = (float) table.getDouble(row, table.column_indexOfColumn(Pecos.getColNameVel(k)));
				}
				points.add(new double[] { table.getDouble(row, 1), table.getDouble(row, 2) });
				layers.add(layer);
			}
		}
		if (points.isEmpty())
			return null;
		double[] x = new double[points.size()], y = new double[points.size()];
		float[][] bases = new float[points.size()][], velocities = new float[points.size()][];
		for (int i = 0; i < x.length; i++)
		{
			x[i] = points.get(i)[0];
			y[i] = points.get(i)[1];
			bases[i] = layers.get(i)[0];
			velocities[i] = layers.get(i)[1];
		}
		if (surfaceProvider != null && surfaceTables[0] == tables[0] && surfaceTables[1] == tables[1]
				&& Arrays.equals(x, surfaceX) && Arrays.equals(y, surfaceY)
				&& Arrays.deepEquals(bases, surfaceBases) && Arrays.deepEquals(velocities, surfaceVelocities))
			return surfaceProvider;
		surfaceProvider = new UpholeInterpolator(x, y, bases, velocities);
		surfaceTables = tables;
		surfaceX = x;
		surfaceY = y;
		surfaceBases = bases;
		surfaceVelocities = velocities;
		return surfaceProvider;
	}
	protected UpholeInterpolator surfaceProvider;
	protected Table_Abstract[] surfaceTables;
	protected double[] surfaceX, surfaceY;
	protected float[][] surfaceBases, surfaceVelocities;

	/** The file of the project's folder that holds its moveout trend. */
	public String getTrendTarget() { return projectPath() + "trend.tbl"; }
	protected TimeSource timeModel;
	protected String timeModelPath;

	// ----------------------------------------------------------------------
	// the ensemble view

	/** The project itself, under the name 018's layers reach it by. */
	public static AppContext survey() { return singleton; }

	/**
	 * Shows the ensemble in the program's ensemble view (EnsembleDisplay), opened (or selected) in the
	 * main window through the component manager; traces read from the project's trace table are first
	 * brought up to date as correctEnsemble does with the two flags (headers, data).
	 */
	public void showEnsemble(Ensemble ensemble, boolean headers, boolean data)
	{
		try
		{
			correctEnsemble(ensemble, headers, data);
			SharedApplicationData.singleton().getComponentManager().showComponent(EnsembleDisplay.class.getName(), "", "", false);
			EnsembleDisplay.current().setEnsemble(ensemble);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	// the names the parts' layers and selectors call showEnsemble by
	public void refreshEnsemble(Ensemble ensemble, boolean headers, boolean data) { showEnsemble(ensemble, headers, data); }
	public void displayEnsemble(Ensemble ensemble, boolean headers, boolean data) { showEnsemble(ensemble, headers, data); }
	public void updateEnsembleView(Ensemble ensemble, boolean headers, boolean data) { showEnsemble(ensemble, headers, data); }

	/** Closes the project and ends the program. */
	public void exitApplication()
	{
		closeProject();
		getMainFrame().dispose();
		System.exit(0);
	}
}
