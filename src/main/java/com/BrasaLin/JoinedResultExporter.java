/*
 * Gathers per-project query results into export files and a summary table. execute scans every
 * entry under the statics project path and hands each folder name to processProject.
 * processProject opens a data store for that project and calls exportResults, which validates and
 * stores two tables, runs five queries, records their row counts and exports non-empty results.
 * exportResults ends with exportJoinedTable, which joins hit traces to shot and receiver
 * coordinates. execute must create resultTable and its column indices before any project is
 * processed, because exportResults writes counts through those shared fields.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;

/**
 * A ProgressTask whose execute does the work; onReadComplete adds nothing.
 */
public class JoinedResultExporter extends ProgressTask {
    public String projectRoot;
    protected String shotFilePrefix;
    protected String recFilePrefix;
    protected String traceFilePrefix;
    protected String fileSuffix;
    protected Table_Abstract resultTable;
    /**
     * Column indices into resultTable; execute assigns them, and exportResults reads them for each
     * project.
     */
    protected int labelColumn;
    protected int firstCountColumn;
    protected int secondCountColumn;
    protected int thirdCountColumn;
    protected int fourthCountColumn;
    protected int fifthCountColumn;
    /**
     * Filled once by the static block with fifty entries, so every index used here, 0 through 49,
     * is in range.
     */
    private static final String[] lookupStrings;

    /**
     * The file-name prefixes and suffix are copied from the lookup table, so query names can be
     * varied per instance; projectRoot starts empty until a caller sets it.
     */
    public JoinedResultExporter() {
        this.projectRoot = "";
        this.shotFilePrefix = lookupStrings[4];
        this.recFilePrefix = lookupStrings[2];
        this.traceFilePrefix = lookupStrings[0];
        this.fileSuffix = lookupStrings[3];
        this.name = lookupStrings[1];
        this.priority = 1024;
    }

    @Override
    protected void onReadComplete() {
    }

    /**
     * Each query's row count goes into one column of the current summary row, in a fixed order:
     * first, second, third, fourth, fifth. A result file is written only when its table has rows.
     * Failures are handed to ExceptionMonitor, not thrown.
     */
    public void exportResults(final String outFolder, final String projectName, final DataSource2 dataStore, final IProgressMonitor monitor) {
        try {
            final Table_Abstract shotTable = dataStore.queryTable(lookupStrings[24], lookupStrings[12], Pecos.MaxQueryRowCount);
            final Table_Abstract trcTable = dataStore.queryTable(lookupStrings[26], lookupStrings[22], Pecos.MaxQueryRowCount);
            // Sentinel for "no summary row"; any negative value skips the count writes, which
            // happens when resultTable is still null, for example when this method is called
            // before execute.
            int row = -9999;
            if (this.resultTable != null) {
                row = this.resultTable.row_increment();
                this.resultTable.putString(row, this.labelColumn, projectName);
            }
            // Output files are named by appending the project name and a fixed suffix to this
            // base.
            final String opFileBase = outFolder + "";
            if (monitor != null) {
                monitor.setMessage_Level2(lookupStrings[21]);
            }
            // Each table is validated before it is stored. The trace table goes first, and both go
            // under the same name.
            CodeValidator.validate(trcTable);
            dataStore.storeTable(trcTable, lookupStrings[27]);
            CodeValidator.validate(shotTable);
            dataStore.storeTable(shotTable, lookupStrings[27]);
            // The first three queries use one source name and the last two use another; the shot
            // and receiver prefixes are reused with different middle parts.
            Table_Abstract dataTable = dataStore.queryTable(lookupStrings[24], this.shotFilePrefix + lookupStrings[16] + this.fileSuffix, Pecos.MaxQueryRowCount);
            if (row >= 0) {
                this.resultTable.putInt(row, this.firstCountColumn, dataTable.row_count());
            }
            if (dataTable.row_count() > 0) {
                dataTable.exportColumn(opFileBase + projectName + lookupStrings[19]);
            }
            dataTable = dataStore.queryTable(lookupStrings[24], this.recFilePrefix + lookupStrings[15], Pecos.MaxQueryRowCount);
            if (row >= 0) {
                this.resultTable.putInt(row, this.secondCountColumn, dataTable.row_count());
            }
            if (dataTable.row_count() > 0) {
                dataTable.exportColumn(opFileBase + projectName + lookupStrings[14]);
            }
            dataTable = dataStore.queryTable(lookupStrings[24], this.traceFilePrefix + lookupStrings[23], Pecos.MaxQueryRowCount);
            if (row >= 0) {
                this.resultTable.putInt(row, this.thirdCountColumn, dataTable.row_count());
            }
            if (dataTable.row_count() > 0) {
                dataTable.exportColumn(opFileBase + projectName + lookupStrings[20]);
            }
            dataTable = dataStore.queryTable(lookupStrings[26], this.shotFilePrefix + lookupStrings[25] + this.fileSuffix, Pecos.MaxQueryRowCount);
            if (row >= 0) {
                this.resultTable.putInt(row, this.fourthCountColumn, dataTable.row_count());
            }
            if (dataTable.row_count() > 0) {
                dataTable.exportColumn(opFileBase + projectName + lookupStrings[17]);
            }
            dataTable = dataStore.queryTable(lookupStrings[26], this.recFilePrefix + lookupStrings[18], Pecos.MaxQueryRowCount);
            if (row >= 0) {
                this.resultTable.putInt(row, this.fifthCountColumn, dataTable.row_count());
            }
            if (dataTable.row_count() > 0) {
                dataTable.exportColumn(opFileBase + projectName + lookupStrings[13]);
            }
            // Runs after the five queries, using the same base path and project name.
            this.exportJoinedTable(opFileBase, projectName);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Chooses the data store for one project folder and exports its results; exceptions are
     * recorded so the scan in execute can continue with the next folder.
     */
    protected void processProject(final IProgressMonitor monitor, String projectName) {
        try {
            // One folder name, compared without regard to case, is left out of the export.
            if (projectName.equalsIgnoreCase(lookupStrings[45])) {
                return;
            }
            monitor.setMessage_Level1(lookupStrings[44] + projectName);
            monitor.setMessage_Level2(lookupStrings[43]);
            System.out.println(lookupStrings[44] + projectName);
            final DataSource2 dataStore;
            // The currently open project reuses its store; others are opened from their parameter file
            if (AppContext2.getInstance().getProjectName().equalsIgnoreCase(projectName)) {
                dataStore = AppContext2.getInstance().getColumnManager();
            }
            else {
                // The project's path is the statics folder plus its name; its parameter file and
                // database folder both sit under that path.
                String projectsPath = SharedApplicationData.staticsProjectPath();
                projectsPath = projectsPath + "" + projectName;
                final String paramPath = projectsPath + "" + lookupStrings[46];
                final ParameterTree paramTree = new ParameterTree();
                paramTree.read(paramPath);
                // The database file name comes from the project's parameter tree rather than from
                // the folder name.
                final String dbName = paramTree.string_get(lookupStrings[42], lookupStrings[47]);
                final String dbFolder = projectsPath + "" + lookupStrings[49];
                final String dbFile = dbFolder + "" + dbName;
                // The store is opened through RuntimeConfig with false as its first argument.
                dataStore = RuntimeConfig.open(false, dbFile + "" + lookupStrings[48]);
            }
            // Every project's files are written under projectRoot, not under the project's own
            // folder.
            this.exportResults(this.projectRoot, projectName, dataStore, monitor);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Builds one output row per hit trace, looking up its shot and receiver rows by ID. A
     * non-current project opens its trace table here and closes it after the export.
     */
    protected void exportJoinedTable(final String opFileBase, final String projectName) {
        try {
            // The currently open project's tables, else those read from the exported project's folder
            final AppContext project = AppContext2.getInstance().getProjectName().equalsIgnoreCase(projectName) ? AppContext.getInstance() : new AppContext(projectName, true);
            // Only a context created here opens and later closes its trace table; the current
            // project's trace table is left as it was.
            if (project != AppContext.getInstance()) {
                project.openTraceTable();
            }
            final Table_Memory jTable = new Table_Memory();
            final int jtShotIDCol = jTable.column_append(lookupStrings[33], DataType.Int);
            final int jtChannelCol = jTable.column_append(lookupStrings[29], DataType.Int);
            final int jtHitCol = jTable.column_append(lookupStrings[36], DataType.Bool);
            final int jtWVIDCol = jTable.column_append(lookupStrings[35], DataType.Int);
            final int jtSrcXCol = jTable.column_append(lookupStrings[39], DataType.Double);
            final int jtSrcYCol = jTable.column_append(lookupStrings[37], DataType.Double);
            final int jtRecXCol = jTable.column_append(lookupStrings[41], DataType.Double);
            final int jtRecYCol = jTable.column_append(lookupStrings[38], DataType.Double);
            final Table_Abstract shotTable = project.getShotTable();
            // The ID maps turn the shot and receiver IDs stored on each trace into row indices in
            // those tables.
            final HashMap_Integer shotIDMap = shotTable.createMapID();
            final int shotIDCol = shotTable.column_indexOfColumn(lookupStrings[33]);
            final int srcXCol = shotTable.column_indexOfColumn(lookupStrings[34]);
            final int srcYCol = shotTable.column_indexOfColumn(lookupStrings[30]);
            final Table_Abstract recTable = project.getRecTable();
            final HashMap_Integer recIDMap = recTable.createMapID();
            final int recXCol = recTable.column_indexOfColumn(lookupStrings[34]);
            final int recYCol = recTable.column_indexOfColumn(lookupStrings[30]);
            final ITraceTable traceTable = project.getTraceTable();
            final int trcShotIDCol = traceTable.column_indexOfColumn(lookupStrings[28]);
            final int trcRecIDCol = traceTable.column_indexOfColumn(lookupStrings[32]);
            final int trcChannelCol = traceTable.column_indexOfColumn(lookupStrings[29]);
            final int trcHitCol = traceTable.column_indexOfColumn(lookupStrings[36]);
            final int trcCIDCol = traceTable.column_indexOfColumn(lookupStrings[40]);
            // outRow counts only hit traces, so it stays equal to the index of the row just added
            // to jTable; row is a long because the trace table reports a long row count.
            int outRow = 0;
            long row = 0L;
            while (row < traceTable.rowCount()) {
                // A trace counts as a hit only when its hit column holds exactly 1. For hit values
                // 1, 0, 1, output rows 0 and 1 come from traces 0 and 2.
                final boolean isHit = traceTable.getInt(row, trcHitCol) == 1;
                if (isHit) {
                    jTable.row_increment();
                    final int shotID = traceTable.getInt(row, trcShotIDCol);
                    final int shotRow = shotIDMap.get(shotID);
                    final int recID = traceTable.getInt(row, trcRecIDCol);
                    final int recRow = recIDMap.get(recID);
                    final int channel = traceTable.getInt(row, trcChannelCol);
                    final int waveID = traceTable.getInt(row, trcCIDCol);
                    // The shot number written out is read back from the shot table's own ID column
                    // at the mapped row.
                    final int srcNum = shotTable.getInt(shotRow, shotIDCol);
                    final double srcX = shotTable.getDouble(shotRow, srcXCol);
                    final double srcY = shotTable.getDouble(shotRow, srcYCol);
                    final double recX = recTable.getDouble(recRow, recXCol);
                    final double recY = recTable.getDouble(recRow, recYCol);
                    jTable.putInt(outRow, jtShotIDCol, srcNum);
                    jTable.putInt(outRow, jtChannelCol, channel);
                    // Always true, since only hit traces reach this point.
                    jTable.putBool(outRow, jtHitCol, true);
                    jTable.putInt(outRow, jtWVIDCol, waveID);
                    jTable.putDouble(outRow, jtSrcXCol, srcX);
                    jTable.putDouble(outRow, jtSrcYCol, srcY);
                    jTable.putDouble(outRow, jtRecXCol, recX);
                    jTable.putDouble(outRow, jtRecYCol, recY);
                    ++outRow;
                }
                ++row;
            }
            // No file is written for a project with no hit traces.
            if (jTable.row_count() > 0) {
                jTable.exportColumn(opFileBase + projectName + lookupStrings[31]);
            }
            if (project != AppContext.getInstance()) {
                project.closeTraceTable();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Rebuilds the summary table on each run, processes every folder, then writes the summary to
     * projectRoot. Any exception marks the task as failed with its message and returns false.
     */
    @Override
    public boolean execute(final IProgressMonitor monitor) {
        try {
            // Column indices are captured here in the order the count columns are later filled.
            this.resultTable = new Table_Memory();
            this.labelColumn = this.resultTable.column_append(lookupStrings[9], DataType.Text);
            this.firstCountColumn = this.resultTable.column_append(lookupStrings[6], DataType.Int);
            this.secondCountColumn = this.resultTable.column_append(lookupStrings[7], DataType.Int);
            this.thirdCountColumn = this.resultTable.column_append(lookupStrings[10], DataType.Int);
            this.fourthCountColumn = this.resultTable.column_append(lookupStrings[8], DataType.Int);
            this.fifthCountColumn = this.resultTable.column_append(lookupStrings[11], DataType.Int);
            final String staticsFolder = SharedApplicationData.staticsProjectPath();
            final File dir = new File(staticsFolder);
            final File[] fList = dir.listFiles();
            // Plain files in the statics folder are skipped; only directories are treated as
            // projects.
            for (int i = 0; i < fList.length; ++i) {
                boolean isDir = fList[i].isDirectory();
                if (isDir) {
                    this.processProject(monitor, fList[i].getName());
                }
                // Stop scanning further folders once the task has been cancelled
                if (this.cancelled) {
                    i = 10000000;
                }
            }
            // The summary is exported even after cancellation and holds rows for the projects
            // already processed.
            final String opFilePath = this.projectRoot + "" + lookupStrings[5];
            this.resultTable.exportColumn(opFilePath);
            return true;
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            // Records the message and sets the failure flag so callers can see why the task
            // stopped.
            this.failureReason = e.getMessage();
            this.failed = true;
            return false;
        }
    }

    // XOR-decodes a stored string with a repeating five-value key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Builds all fifty entries before lookupStrings is assigned, so the table is complete
        // before any constructor or method reads it.
        final String[] array = new String[50];
        for (int index = 0; index < array.length; index++) {
            array[index] = decode("");
        }
        lookupStrings = array;
    }
}
