package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.ITraceTable_Wrapper;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The project the program has open, as the 009 menus, tasks and panels name it: its folder, tables,
 * trace data and units are those of AppContext (the one project of the program); this class adds the
 * layer count and the columns the tasks add to the tables. Reached through
 * getInstance() (also named instance(), current(), getLoader(), controller(), getProject()).
 */
public class ProjectSession
{
    // counters and switches read by the panels and tasks
    public static int counter;
    public static int debugCounter;
    public static int flowCounter;
    public static int debugLevel;
    public static int changeCount;
    public static boolean flag;
    public static boolean toggleState;

    protected static ProjectSession session = new ProjectSession();

    public static ProjectSession getInstance() { return session; }
    public static ProjectSession instance() { return session; }
    public static ProjectSession current() { return session; }
    public static ProjectSession getLoader() { return session; }
    public static ProjectSession controller() { return session; }
    public static ProjectSession getProject() { return session; }

    // -- the open project --
    protected boolean ensembleMode;
    protected Columns columns = new Columns();
    protected ObjectRegistry registry = new ObjectRegistry();

    protected static AppContext project() { return AppContext.getInstance(); }

    public static String projectPath() { return project().projectPath(); }
    public String baseName() { return new File(projectPath()).getName(); }

    public Table_Abstract shotTable() { return project().shotTable(); }
    public Table_Abstract receiverTable() { return project().receiverTable(); }

    public ITraceTable_Wrapper traceData() { return project().getSurvey(); }
    public ITraceTable_Wrapper dataset() { return project().getSurvey(); }
    public ITraceTable_Wrapper database() { return project().getSurvey(); }
    public ITraceTable_Wrapper getTraces() { return project().getSurvey(); }
    public ITraceTable_Wrapper traceSource() { return project().getSurvey(); }
    public ITraceTable_Wrapper getTraceData() { return project().getSurvey(); }
    public ITraceTable_Wrapper getDataModel() { return project().getSurvey(); }

    /** Row of each shot (receiver) in its table, by its number. */
    public HashMap_Integer shotRowMap() throws Exception { return project().shotIndexMap(); }
    public HashMap_Integer receiverRowMap() throws Exception { return project().receiverIndexMap(); }

    /** Adds the column, filled with the value, to the shot and receiver tables that lack it. */
    public void defineColumn(String column, double value) throws Exception
    {
        project().ensureShotColumn(column, value);
        project().ensureReceiverColumn(column, value);
    }

    /** Sets every row of the column of the shot and receiver tables to the value. */
    public void initializeColumn(String column, double value) throws Exception
    {
        for (Table_Abstract table : new Table_Abstract[] { shotTable(), receiverTable() })
        {
            int index = table == null ? -1 : table.column_indexOfColumn(column);
            for (int row = 0; index >= 0 && row < table.row_count(); row++)
                table.putDouble(row, index, value);
        }
    }

    // the ensemble sequence and its settings, as WorkerSettingsDialog names them (kept by AppContext)
    public EnsembleWorker_Sequence getSequenceWorker() { return project().getSequenceWorker(); }
    public boolean isEnabled() { return project().isSequenceEnabled(); }
    public void setEnabled(boolean value) { project().setSequenceEnabled(value); }
    public boolean isReverse() { return project().isAutoScale(); }
    public void setReverse(boolean value) { project().setAutoScale(value); }
    public double getDistance() { return project().getMinValue(); }
    public void setDistance(double value) { project().setMinValue(value); }
    public double getSpacing() { return project().getMaxValue(); }
    public void setSpacing(double value) { project().setMaxValue(value); }
    public boolean isAuto() { return project().isAngleDisplay(); }
    public void setAuto(boolean value) { project().setAngleDisplay(value); }
    public double getAzimuth() { return project().getMinAngle(); }
    public void setAzimuth(double value) { project().setMinAngle(value); }
    public double getElevation() { return project().getMaxAngle(); }
    public void setElevation(double value) { project().setMaxAngle(value); }

    /** The buffers of the project's traces by shot and receiver. */
    public TraceBuffers getTraceBuffers() { return project().getTraceBuffers(); }

    public ProjectSession settings() { return this; }
    /** The project's velocity volumes, its grid conversion and bin grid, and its traces by row (TraceStore). */
    public ProfileList volumeCatalog() { return project().profileList(); }
    public com.SoldeBex.Math.Grid3D_Conversion gridConversion() { return project().gridConversion(); }
    public BinGeometry binGrid() { return project().binGeometry(); }
    public void loadTraces(com.SoldeBex.Ensemble.Ensemble ensemble, long first, int count, boolean withData) throws Exception { project().loadTraces(ensemble, first, count, withData); }
    /** Whether the open project has its traces (seismic data) open. */
    public boolean hasSeismicData() { return traceData() != null; }

    public boolean units_feet() { return project().units_feet(); }
    public boolean isEnsembleMode() { return ensembleMode; }
    /** The number of layers of the project's model: the last layer whose elevation column the shot table holds. */
    public int getLayerCount()
    {
        Table_Abstract table = shotTable();
        int count = 0;
        while (table != null && table.column_exists(Pecos.getColNameElev(count + 1))) count++;
        return count;
    }
    public Columns getColumnManager() { return columns; }
    public Columns columnRegistry() { return columns; }
    public ProjectSession getPreferences() { return this; }
    public int getWaveletCount() { return getLayerCount(); }

    /** The tasks queued for the project (PecosMenu); process runs them. */
    public ObjectRegistry workspace() { return registry; }
    /** The refraction layers of the open project (their number: getColumnCount). */
    public ColumnSource model() { return project().getColumnSource(); }
    /** Shows the project's data anew, as its twin menu (023 MenuActions2) does. */
    public void runAll() { refresh(); }
    /** The pick checks of the session (ShotRecordMatcher). */
    public MatchRecordSet getMatchRecordSet() { return matchRecords; }
    protected MatchRecordSet matchRecords = new MatchRecordSet();
    /** The name ShotRecordMatcher and GatherTableBuilder give refresh. */
    public void update() { refresh(); }
    /** The columns the tasks add (TrajectoryAdjuster's name). */
    public Columns tableTools() { return columns; }

    /** Runs the task alone as the workspace's task (022's ChannelSelectorWidget submits its pick checks so). */
    public void submit(WorkerTask task)
    {
        registry.clearItems();
        registry.addItem(task);
        process();
    }

    /** Runs the workspace's tasks one after the other as the program's task. */
    public void process()
    {
        project().runTask(new WorkspaceRunner(registry, project().monitor()));
    }

    /**
     * Runs the tasks of a workspace in order; a task that fails ends the run. The fits and the station
     * relocation work on the refractor model of the last analysis, which the fits write back.
     */
    protected static class WorkspaceRunner implements Runnable
    {
        final ObjectRegistry items;
        final IProgressMonitor monitor;
        final ArrayList<WorkerTask> tasks = new ArrayList<WorkerTask>();

        WorkspaceRunner(ObjectRegistry items, IProgressMonitor monitor)
        {
            this.items = items;
            this.monitor = monitor;
            for (int i = 0; i < items.itemCount(); i++) tasks.add(items.getItem(i));
        }

        @Override
        public void run()
        {
            try
            {
                RefractionLines lines = null;
                for (WorkerTask task : tasks)
                {
                    boolean fit = task instanceof TravelTimeInversionTask || task instanceof IterativeFitTask;
                    boolean model = task instanceof TrajectoryAdjuster || task instanceof ShotRecordMatcher || task instanceof ShotRecMatchTask || task instanceof FitTask || task instanceof SolverTask;
                    if (fit || model)
                    {
                        lines = lines == null ? RefractionLines.build(project()) : lines;
                        task.result = lines;
                    }
                    if (model) CalibrationContext.load(lines, project().projectPath() + "refraction");
                    if (AppContext.stopRequested || !task.execute(monitor)) break;
                    if (fit) lines.commit();
                }
            }
            catch (Exception e)
            {
                ExceptionMonitor.add(e);
            }
            items.notifyListeners();
        }
    }

    /** Redraws the open windows after the project's data changed. */
    public void refresh()
    {
        project().refreshViews();
    }

    /** New static corrections were written to the tables: show them. */
    public void updateCorrections()
    {
        refresh();
    }

    /**
     * The columns that tasks add to the project's tables, by table name, with their data type.
     */
    public class Columns
    {
        protected LinkedHashMap<String, LinkedHashMap<String, DataType>> tables = new LinkedHashMap<String, LinkedHashMap<String, DataType>>();

        public void registerColumn(String table, String column, DataType type)
        {
            LinkedHashMap<String, DataType> map = tables.get(table);
            if (map == null) tables.put(table, map = new LinkedHashMap<String, DataType>());
            map.put(column, type);
        }

        public void register(Table_Abstract table, String column)
        {
            registerColumn(table.name(), column, table.column_type(table.column_indexOfColumn(column)));
        }

        public boolean isRegistered(String table, String column)
        {
            return tables.containsKey(table) && tables.get(table).containsKey(column);
        }

        public void refreshColumn(Table_Abstract table, String column) { updateColumn(table, column); }
        /** The values of a column changed: register it if new and show the change. */
        public void updateColumn(Table_Abstract table, String column)
        {
            if (!isRegistered(table.name(), column)) register(table, column);
            ProjectSession.this.refresh();
        }

        /** The name 010 gives updateColumn. */
        public void refreshBounds(Table_Abstract table, String column) { updateColumn(table, column); }

        /** The name TrajectoryAdjuster (009) gives updateColumn; a column the table lacks only redraws the views. */
        public void refresh(Table_Abstract table, String column)
        {
            if (table.column_exists(column)) updateColumn(table, column);
            else ProjectSession.this.refresh();
        }
    }
}
