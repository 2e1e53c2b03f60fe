/*
 * Exports trace data for every project folder under the statics project path and builds a summary
 * table of per-folder row counts. execute creates that summary table and stores its column indices
 * in fields, then hands each subdirectory to processFolder. processFolder opens the folder's data
 * source and calls the four-argument buildTraceExport, which stores the shot and receiver tables,
 * queries five derived tables, records their counts and exports the non-empty ones. It then calls
 * the two-argument overload, which joins flagged trace rows with shot and receiver depth and
 * position. Exceptions are caught inside each folder's processing, so one failing folder does not
 * stop the walk.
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

public class ShotTraceExporter extends WorkTask
{
    /**
     * Filled once by the static initializer; every lookup in the class goes through a fixed index
     * into this array.
     */
    private static final String[] strings;

    static
    {
        String[] encoded =
                (new String[] {
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", ""
                });
        // Same length as the input, so each index here matches the same index in the input array.
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            strings[i] = decode(encoded[i]);
        }
    }

    // XORs each character with a five-value repeating key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key depends only on the character's position modulo 5, so position 7 uses the
            // same key as position 2.
            switch (i % 5)
            {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded results share one String instance.
        return new String(chars).intern();
    }

    protected String shotPrefix = strings[31];
    protected String recPrefix = strings[35];
    protected String tracePrefix = strings[32];

    public String basePath = "";
    protected String suffix = strings[34];
    /**
     * Set only by execute; while it is null, the export methods record no counts.
     */
    protected Table_Abstract resultTable;
    protected int nameColumn;
    protected int shotCountColumn;
    protected int recCountColumn;
    protected int traceCountColumn;
    protected int shotFileCountColumn;
    protected int recFileCountColumn;


    public ShotTraceExporter()
    {
        super();
        name = strings[33];
        taskType = 1024;
        if (abortFlag)
        {
            AppContext.toggleFlag = !AppContext.toggleFlag;
        }
    }


    @Override
    protected void onParametersLoaded()
    {
    }


    /**
     * Requires resultTable's column fields to be set first when resultTable is non-null, as
     * execute does. The variable shotTable is reused for each query, and each result is replaced
     * by the next.
     */
    public void buildTraceExport(
            String path,
            String folder,
            DataSource2 db,
            IProgressMonitor monitor)
    {
        try
        {
            Table_Abstract shotTable = db.queryTable(strings[22], strings[30],
                    Pecos.MaxQueryRowCount);
            Table_Abstract recTable = db.queryTable(strings[24], strings[25],
                    Pecos.MaxQueryRowCount);

            // The negative sentinel keeps every count write below skipped when no summary row was
            // added.
            int registerRow = -9999;
            if (resultTable != null)
            {
                registerRow = resultTable.row_increment();
                resultTable.putString(registerRow, nameColumn, folder);
            }

            String oPath = path + "";
            if (monitor != null)
            {
                monitor.setMessage_Level2(strings[20]);
            }
            // The receiver table is validated and stored before the shot table, and both go to the
            // same target name.
            CodeValidator.validate(recTable);
            db.storeTable(recTable, strings[23]);
            CodeValidator.validate(shotTable);
            db.storeTable(shotTable, strings[23]);

            int count;
            // The table name is built from the prefix and suffix fields, so changing those fields
            // changes which table is read.
            String tableName = shotPrefix + strings[17]
                    + this.suffix;
            shotTable = db.queryTable(strings[22], tableName, Pecos.MaxQueryRowCount);
            count = shotTable.row_count();

            if (registerRow >= 0)
            {
                resultTable.putInt(registerRow, shotCountColumn, count);
            }

            // Empty results write no file, but their zero count is still recorded above.
            if (count > 0)
            {
                shotTable.exportColumn(oPath + folder + strings[18]);
            }

            // Unlike the shot names, the receiver and trace names use no suffix.
            tableName = recPrefix + strings[29];
            shotTable = db.queryTable(strings[22], tableName, Pecos.MaxQueryRowCount);
            count = shotTable.row_count();

            if (registerRow >= 0)
            {
                resultTable.putInt(registerRow, recCountColumn, count);
            }

            if (count > 0)
            {
                shotTable.exportColumn(oPath + folder + strings[21]);
            }

            tableName = tracePrefix + strings[27];
            shotTable = db.queryTable(strings[22], tableName, Pecos.MaxQueryRowCount);
            count = shotTable.row_count();

            if (registerRow >= 0)
            {
                resultTable.putInt(registerRow, traceCountColumn, count);
            }

            if (count > 0)
            {
                shotTable.exportColumn(oPath + folder + strings[19]);
            }

            tableName = shotPrefix + strings[28]
                    + this.suffix;
            // The two file-count queries use the same first argument as the receiver-table query,
            // not the one used for the three counts before them.
            shotTable = db.queryTable(strings[24], tableName, Pecos.MaxQueryRowCount);
            count = shotTable.row_count();

            if (registerRow >= 0)
            {
                resultTable.putInt(registerRow, shotFileCountColumn, count);
            }

            if (count > 0)
            {
                shotTable.exportColumn(oPath + folder + strings[16]);
            }

            tableName = recPrefix + strings[26];
            shotTable = db.queryTable(strings[24], tableName, Pecos.MaxQueryRowCount);
            count = shotTable.row_count();

            if (registerRow >= 0)
            {
                resultTable.putInt(registerRow, recFileCountColumn, count);
            }

            if (count > 0)
            {
                shotTable.exportColumn(oPath + folder + strings[15]);
            }

            // The per-trace export runs only after all five count queries succeed, because any
            // earlier exception jumps to the catch.
            buildTraceExport(oPath, folder);
        }
        catch (Exception e)
        {
            // The exception is recorded and the remaining exports for this folder are skipped.
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Unlike the export method, this one uses monitor without a null check, so a null monitor ends
     * in the catch before any export.
     */
    protected void processFolder(IProgressMonitor monitor, String name)
    {
        try
        {
            // A folder with this name, compared case-insensitively, is skipped entirely.
            if (name.equalsIgnoreCase(strings[10]))
            {
                return;
            }
            monitor.setMessage_Level1(strings[9]
                    + name);
            monitor.setMessage_Level2(strings[8]);
            System.out.println(strings[9]
                    + name);

            DataSource2 db;
            // When the folder is the open project, its live data store is reused instead of
            // opening a second one.
            if (AppContext.instance().currentProjectName().equalsIgnoreCase(name))
            {
                db = AppContext.instance().currentDataStore();
            }
            else
            {
                String projectPath = SharedApplicationData.staticsProjectPath();
                String projectParFileName = projectPath
                        + "" + name + "" + strings[7];
                ParameterTree tree = new ParameterTree();

                // The project's parameter file supplies the file name that, joined with the folder
                // path, locates the data source to open.
                tree.read(projectParFileName);
                String filename = tree.string_get(strings[13], strings[11]);

                String parPath = projectPath + "" + name + ""
                        + strings[14];
                String fullPath = parPath + "" + filename;
                db = RuntimeConfig.open(false, fullPath + "" + strings[12]);
            }
            // Exports are written under basePath, not under the project path the data was read
            // from.
            buildTraceExport(basePath, name, db, monitor);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    protected void buildTraceExport(
            String path,
            String folder)
    {
        try
        {
            // the open project's tables, else those read from the exported project's folder
            AppContext project = AppContext.instance().currentProjectName().equalsIgnoreCase(folder) ? AppContext.instance() : new AppContext(folder, true);
            // Only a newly created context gets its trace table opened here and closed at the end;
            // the current project's trace table is left as it was.
            if (project != AppContext.instance())
            {
                project.openTraceTable();
            }
            // The output table is built in memory with eight columns and filled one row per
            // flagged trace.
            Table_Memory traceTable = new Table_Memory();
            int outShotIdColumn = traceTable.column_append(strings[38], DataType.Int);
            int outRecIdColumn = traceTable.column_append(strings[41], DataType.Int);
            int outTracIdColumn = traceTable.column_append(strings[40], DataType.Bool);
            int outTracSampColumn = traceTable.column_append(strings[49], DataType.Int);
            int outShotDepthColumn = traceTable
                    .column_append(strings[48], DataType.Double);
            int outShotPositionColumn = traceTable
                    .column_append(strings[37], DataType.Double);
            int outRecDepthColumn = traceTable
                    .column_append(strings[47], DataType.Double);
            int outRecPositionColumn = traceTable
                    .column_append(strings[43], DataType.Double);

            Table_Abstract shotTable = project.getShotTable();
            // These ID-to-row maps let each trace row find its shot and receiver rows without a
            // scan.
            HashMap_Integer shotMap = shotTable.createMapID();
            int shotIdColumn = shotTable.column_indexOfColumn(strings[38]);
            int shotDepthColumn = shotTable.column_indexOfColumn(strings[39]);
            int shotPositionColumn = shotTable.column_indexOfColumn(strings[45]);

            Table_Abstract recTable = project.getRecTable();
            HashMap_Integer recMap = recTable.createMapID();
            int recDepthColumn = recTable.column_indexOfColumn(strings[39]);
            int recPositionColumn = recTable.column_indexOfColumn(strings[45]);

            ITraceTable table = project.getTraceTable();
            int shotIdColumn2 = table.column_indexOfColumn(strings[36]);
            int recIdColumn2 = table.column_indexOfColumn(strings[42]);
            int tracIdColumn2 = table.column_indexOfColumn(strings[41]);
            int tracIdFlagColumn2 = table.column_indexOfColumn(strings[40]);
            int tracSampColumn2 = table.column_indexOfColumn(strings[44]);

            double shotDepth = 0d;
            double shotPos = 0d;
            int shotId = 0;
            int shotRow = 0;
            double recDepth = 0d;
            double recPos = 0d;
            int recId = 0;
            int recRow = 0;
            int traceId = 0;
            int traceFlag = 0;
            int tracSamp = 0;

            // Starts at -1 so the first kept trace is written to row 0.
            int outRow = -1;

            // Only rows whose flag column holds exactly 1 are kept; for flags 1, 0, 1 the output
            // gets rows 0 and 1.
            for (long row = 0; row < table.rowCount(); row++)
            {
                traceFlag = table.getInt(row, tracIdFlagColumn2);
                if (traceFlag != 1)
                {
                    continue;
                }

                // outRow and row_increment advance together, so outRow always indexes the row just
                // added.
                ++outRow;
                traceTable.row_increment();
                shotId = table.getInt(row, shotIdColumn2);
                recId = table.getInt(row, recIdColumn2);
                traceId = table.getInt(row, tracIdColumn2);
                tracSamp = table.getInt(row, tracSampColumn2);
                shotRow = shotMap.get(shotId);
                // The shot ID written out is read back from the matched shot-table row, not from
                // the trace row.
                shotId = shotTable.getInt(shotRow, shotIdColumn);
                shotDepth = shotTable.getDouble(shotRow, shotDepthColumn);

                shotPos = shotTable.getDouble(shotRow, shotPositionColumn);

                recRow = recMap.get(recId);
                recDepth = recTable.getDouble(recRow, recDepthColumn);
                recPos = recTable.getDouble(recRow, recPositionColumn);

                // Fills the new output row from the trace entry and the matched shot and receiver
                // rows.
                traceTable.putInt(outRow, outShotIdColumn, shotId);
                traceTable.putInt(outRow, outRecIdColumn, traceId);
                traceTable.putBool(outRow, outTracIdColumn, true);
                traceTable.putInt(outRow, outTracSampColumn, tracSamp);
                traceTable.putDouble(outRow, outShotDepthColumn, shotDepth);
                traceTable.putDouble(outRow, outShotPositionColumn, shotPos);
                traceTable.putDouble(outRow, outRecDepthColumn, recDepth);
                traceTable.putDouble(outRow, outRecPositionColumn, recPos);

            }

            // No file is written when no trace row is flagged.
            if (traceTable.row_count() > 0)
            {
                traceTable.exportColumn(path + folder + strings[46]);
            }
            if (project != AppContext.instance())
            {
                project.closeTraceTable();
            }
        }
        catch (Exception e)
        {
            // export failures are ignored
        }
    }

    /**
     * Static, so it is shared by every instance; the constructor reads it and a failed execute may
     * flip it.
     */
    public static boolean abortFlag;

    /**
     * Returns true even when some folders failed, because processFolder catches its own
     * exceptions.
     */
    @Override
    public boolean execute(IProgressMonitor monitor)
    {
        try
        {
            // The summary table and its column fields must exist before any folder is processed,
            // since the export methods write counts through them.
            resultTable = new Table_Memory();

            nameColumn = resultTable.column_append(strings[1],
                    DataType.Text);
            shotCountColumn = resultTable.column_append(strings[2],
                    DataType.Int);
            recCountColumn = resultTable.column_append(strings[4],
                    DataType.Int);
            traceCountColumn = resultTable.column_append(strings[6],
                    DataType.Int);

            shotFileCountColumn = resultTable.column_append(strings[0],
                    DataType.Int);
            recFileCountColumn = resultTable.column_append(strings[5],
                    DataType.Int);

            File directory = new File(SharedApplicationData.staticsProjectPath());

            // listFiles gives null when the path is not a readable directory; the length access
            // then throws and the task is marked failed.
            File[] list = directory.listFiles();

            for (int i = 0; i < list.length; i++)
            {
                // Plain files are skipped; only subdirectories are treated as projects.
                if (list[i].isDirectory())
                {
                    String name = list[i].getName();
                    processFolder(monitor, name);
                }
                // Moving the index past the loop bound stops further folders from being processed
                // after cancellation.
                if (cancelled)
                {
                    i = 10000000;
                }
            }

            // The summary is exported once, after all folders, under basePath.
            String oPath = basePath + "" + strings[3];
            resultTable.exportColumn(oPath);
            return true;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            // The exception message becomes the task's failure reason, and the failed flag is set.
            failureReason = e.getMessage();
            failed = true;
            if (AppContext.toggleFlag)
            {
                abortFlag = !abortFlag;
            }
            return false;
        }
    }
}
