/*
 * Exports data for every directory under the project path and builds a summary table of the row
 * counts found in each. execute creates the summary table and its column indexes first, then hands
 * each directory name to processFolder. processFolder picks a DataSource2, reusing the open
 * project's column manager when the name matches the project name and otherwise opening a database
 * file found through the folder's parameter file. exportFolder then stores two tables, exports
 * five query results into one summary row and finishes with writeTraceTable, which joins trace
 * rows to shot and receiver coordinates. The summary table is exported once, after the loop over
 * directories.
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
 * Exports the tables of every project folder and a summary table holding the
 * row counts found per folder.
 */
public class ShotDataExport extends ProgressTask {

    /**
     * Prefix for every exported file path. It is joined to the other parts by plain concatenation
     * with no separator inserted, so any separator must already be part of it or of the appended
     * names.
     */
    public String rootName = "";

    /**
     * Summary table, one row per exported folder. It stays null until execute creates it, and
     * exportFolder writes to it only when it is non-null, so exportFolder can also run without a
     * summary.
     */
    protected Table_Abstract outputTable;
    /**
     * Indexes returned by column_append in execute. They are valid only for the outputTable built
     * in the same run, so they must be set before exportFolder writes a row.
     */
    protected int nameColumn, shotCountColumn, recCountColumn, traceCountColumn;
    protected int recTraceCountColumn, shotTraceCountColumn;

    /**
     * Static, so one value is shared by every instance. When true, processFolder skips its name
     * check and its progress messages.
     */
    public static boolean skipErrors;

    /**
     * Fixed parts that exportFolder combines with other names to form its query names; dirPrefix
     * and suffix are used together around two of them.
     */
    protected String dirPrefix = strings[49];
    protected String shotPrefix = strings[46];
    protected String tracePrefix = strings[47];
    protected String suffix = strings[48];

    public ShotDataExport() {
        super();
        taskName = strings[45];
        logLimit = 1024;
        if (skipErrors) {
            AppContext.debug = !AppContext.debug;
        }
    }

    @Override
    protected void onReadComplete() {
    }

    /**
     * Queries two tables, validates them and stores each under strings[17]. It then runs five
     * queries, putting each row count into its own summary column and exporting the result to
     * rootFolder + workAreaName + a per-query ending, and finally writes the trace table. Any
     * exception is passed to ExceptionMonitor and ends the work for this folder, so later counts
     * and files for it are left out.
     */
    public void exportFolder(String rootFolder, String workAreaName, 
            DataSource2 db, IProgressMonitor progress) {

        try {
            // Both source tables are read before anything is stored, and shotSTable is stored
            // before generalTable.
            Table_Abstract generalTable = db.queryTable(strings[14], strings[16],
                    Pecos.MaxQueryRowCount);
            Table_Abstract shotSTable = db.queryTable(strings[18],
                    strings[19], Pecos.MaxQueryRowCount);

            // Marks "no summary row"; every later write checks newRow >= 0, so nothing is written
            // to the summary when outputTable is null.
            int newRow = -9999;

            if (outputTable != null) {
                // The row and its name are added before any query runs, so a folder whose queries
                // fail still appears in the summary with only its name filled in.
                newRow = outputTable.row_increment();
                outputTable.putString(newRow, nameColumn, workAreaName);
            }

            String fixedRoot = rootFolder + "";

            if (progress != null) {
                progress.setMessage_Level2(strings[11]);
            }
            
            // If validation throws, the store, all five exports and the trace table for this
            // folder are skipped through the catch below.
            CodeValidator.validate(shotSTable);
            db.storeTable(shotSTable, strings[17]);
            CodeValidator.validate(generalTable);
            db.storeTable(generalTable, strings[17]);
            
            // The first of five queries that each follow one pattern: record the row count, then
            // export only when it is non-zero. For example, a result with 0 rows stores 0 in
            // shotCountColumn and writes no file.
            Table_Abstract points = db.queryTable(strings[14],
                    dirPrefix + strings[13] + suffix,
                    Pecos.MaxQueryRowCount);
            
            if (newRow >= 0) {
                outputTable.putInt(newRow, shotCountColumn, points.row_count());
            }

            // An empty result produces no file, but its count of 0 has already been recorded
            // above.
            if (points.row_count() > 0) {
                points.exportColumn(fixedRoot + workAreaName
                        + strings[22]);
            }
            
            // The same points variable is reused, so the previous result is no longer referenced
            // once this query returns.
            points = db.queryTable(strings[14],
                    shotPrefix + strings[21],
                    Pecos.MaxQueryRowCount);
            
            
            if (newRow >= 0) {
                outputTable.putInt(newRow, recCountColumn, points.row_count());
            }

            if (points.row_count() > 0) {
                points.exportColumn(fixedRoot + workAreaName
                        + strings[7]);
            }
            
            // Like the two queries above, this one reads from strings[14], the same first argument
            // used for generalTable.
            points = db.queryTable(strings[14],
                    tracePrefix + strings[15],
                    Pecos.MaxQueryRowCount);
            
            if (newRow >= 0) {
                outputTable.putInt(newRow, traceCountColumn, points.row_count());
            }
            
            if (points.row_count() > 0) {
                points.exportColumn(fixedRoot + workAreaName
                        + strings[20]);
            }
            
            // This query and the next take strings[18] as their first argument, the same one used
            // for shotSTable.
            points = db.queryTable(strings[18],
                    dirPrefix + strings[12] + suffix,
                    Pecos.MaxQueryRowCount);
            
            if (newRow >= 0) {
                outputTable.putInt(newRow, recTraceCountColumn, points.row_count());
            }
            
            if (points.row_count() > 0) {
                points.exportColumn(fixedRoot + workAreaName
                        + strings[8]);
            }
            
            // Its count goes into the last summary column, shotTraceCountColumn.
            points = db.queryTable(strings[18],
                    shotPrefix + strings[10],
                    Pecos.MaxQueryRowCount);
            
            if (newRow >= 0) {
                outputTable.putInt(newRow, shotTraceCountColumn, points.row_count());
            }
            
            if (points.row_count() > 0) {
                points.exportColumn(fixedRoot + workAreaName
                        + strings[9]);
            }
            
            // Runs only after all five counts are written. Exceptions inside writeTraceTable are
            // caught there, so they do not reach the catch below.
            writeTraceTable(fixedRoot, workAreaName);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Resolves the database for one directory and exports it. When skipErrors is false, progress
     * is dereferenced with no null check, so callers must then pass a monitor.
     */
    protected void processFolder(IProgressMonitor progress, String folderName) {

        try {
            if (!skipErrors) {
                // The comparison ignores case, so a directory named strings[27] in any letter case
                // is left out entirely.
                if (folderName.equalsIgnoreCase(strings[27])) {
                    return;
                }

                progress.setMessage_Level1(strings[30] + folderName);
                progress.setMessage_Level2(strings[25]);

                System.out.println(strings[30] + folderName);
            }
            
            DataSource2 db;
            String fixedName = AppContext2.getInstance().getProjectName();

            // If the names are the same then this is the project folder.
            if (fixedName.equalsIgnoreCase(folderName)) {
                // The open project's existing column manager is used, so no file is opened for it.
                db = AppContext2.getInstance().getColumnManager();
            } else {
                // The parameter file path is projectPath + folderName + strings[29], and the
                // database path is path + strings[26] + the name read from the parameter tree +
                // strings[28], all joined by plain concatenation.
                String projectPath = SharedApplicationData.staticsProjectPath();
                String path = projectPath + "" + folderName;
                String paramFilePath = path + ""
                        + strings[29];
                ParameterTree param = new ParameterTree();
                param.read(paramFilePath);

                // The file name of the database comes from the folder's own parameter file, so
                // each folder can point to a different file.
                String sqliteName = param.string_get(strings[23],
                        strings[24]);

                String sqliteFolder = path + "" + strings[26];
                String fullPath = sqliteFolder + "" + sqliteName
                        + "" + strings[28];
                db = RuntimeConfig.open(false, fullPath);
            }

            // rootName, not a per-folder directory, is passed as the root, so every folder's files
            // share this prefix and are told apart by folderName.
            exportFolder(rootName, folderName, db, progress);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Builds an eight-column table with one row per trace row whose sample-type column equals 1.
     * Shot ID and coordinates come from the shot table row, and receiver coordinates from the
     * receiver table row, each looked up through an ID map. The table is exported to rootDir +
     * fileName + strings[34] only when at least one row was kept.
     */
    protected void writeTraceTable(String rootDir, String fileName) {

        try {
            // the open project's tables, else those read from the exported project's folder
            AppContext project = AppContext2.getInstance().getProjectName().equalsIgnoreCase(fileName) ? AppContext.getInstance() : new AppContext(fileName, true);
            // Only a separately created context has its trace table opened here and closed at the
            // end. The open project's trace table is used as it is and left alone.
            if (project != AppContext.getInstance()) {
                project.openTraceTable();
            }
            Table_Memory table = new Table_Memory();
            int shotID = table.column_append(strings[37], DataType.Int);
            int recID = table.column_append(strings[43], DataType.Int);
            int inline = table.column_append(strings[32], DataType.Bool);
            int traceCount = table.column_append(strings[38], DataType.Int);
            int shotX = table.column_append(strings[41], DataType.Double);
            int shotY = table.column_append(strings[39], DataType.Double);
            int recX = table.column_append(strings[44], DataType.Double);
            int recY = table.column_append(strings[35], DataType.Double);

            Table_Abstract shotTable = project.getShotTable();
            // Maps an ID to its row index in shotTable, so each trace's shot value costs one
            // lookup instead of a scan.
            HashMap_Integer shotHashMap = shotTable.createMapID();
            // Shot and receiver coordinates are read from the columns named strings[42] and
            // strings[36] in both tables, while the output table gives them separate names.
            int shotIDATTRib = shotTable.column_indexOfColumn(strings[37]);
            int shotXATTRib = shotTable.column_indexOfColumn(strings[42]);
            int shotYATTRib = shotTable.column_indexOfColumn(strings[36]);

            Table_Abstract recTable = project.getRecTable();
            HashMap_Integer recHashMap = recTable.createMapID();
            int recXATTRib = recTable.column_indexOfColumn(strings[42]);
            int recYATTRib = recTable.column_indexOfColumn(strings[36]);

            ITraceTable traceTable = project.getTraceTable();

            // The sample-type column is looked up under strings[32], the same name given to the
            // output's boolean inline column.
            int traceShot = traceTable.column_indexOfColumn(strings[33]);
            int traceRec = traceTable.column_indexOfColumn(strings[31]);
            int traceRecID = traceTable.column_indexOfColumn(strings[43]);
            int traceSampleType = traceTable.column_indexOfColumn(strings[32]);
            int traceSampleCount = traceTable.column_indexOfColumn(strings[40]);

            // Index of the next output row. It rises once for each row_increment call, so it stays
            // in step with the table's rows as long as the table starts empty.
            int newRow = 0;

            // The index is a long because it is compared with the trace table's rowCount(), which
            // is read again on every pass.
            for (long row = 0; row < traceTable.rowCount(); row++) {
                int sampleType = traceTable.getInt(row, traceSampleType);

                // Only sample type 1 is kept. For example, five trace rows with types 1, 0, 1, 2,
                // 1 give three output rows, at indexes 0, 1 and 2.
                if (sampleType == 1) {
                    table.row_increment();
                    int tracePointShot = traceTable.getInt(row, traceShot);
                    int tracePointRec = traceTable.getInt(row, traceRec);
                    int tracePointRecID = traceTable.getInt(row, traceRecID);
                    int tracePointTraceCount = traceTable.getInt(row, traceSampleCount);

                    int shotRowIndex = shotHashMap.get(tracePointShot);
                    // The shot ID written out is the one stored in the shot table row, not the
                    // trace's raw shot value used for the lookup.
                    int tableShotID = shotTable.getInt(shotRowIndex, shotIDATTRib);
                    double shotXCord = shotTable.getDouble(shotRowIndex, shotXATTRib);
                    double shotYCord = shotTable.getDouble(shotRowIndex, shotYATTRib);

                    int receiverRowIndex = recHashMap.get(tracePointRec);
                    double receiverXCord = recTable.getDouble(receiverRowIndex, recXATTRib);
                    double receiverYCord = recTable.getDouble(receiverRowIndex, recYATTRib);

                    table.putInt(newRow, shotID, tableShotID);
                    // The receiver ID comes from the trace row's own column, while the receiver
                    // table supplies only the coordinates.
                    table.putInt(newRow, recID, tracePointRecID);
                    // Every kept row is flagged true, because only rows with sample type 1 reach
                    // this point.
                    table.putBool(newRow, inline, true);
                    table.putInt(newRow, traceCount, tracePointTraceCount);
                    table.putDouble(newRow, shotX, shotXCord);
                    table.putDouble(newRow, shotY, shotYCord);
                    table.putDouble(newRow, recX, receiverXCord);
                    table.putDouble(newRow, recY, receiverYCord);
                    newRow++;
                }
            }


            // A trace table with no type-1 rows writes no file.
            if (table.row_count() > 0){
                table.exportColumn(rootDir + fileName + strings[34]);
            }
            if (project != AppContext.getInstance()) {
                project.closeTraceTable();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates the summary columns in the order name, shot, receiver, trace, receiver-trace and
     * shot-trace counts, then processes each directory under the project path. Regular files are
     * ignored. Folders are handled in the order File.listFiles returns them, which that method
     * does not guarantee. If the path is not a directory, listFiles returns null and files.length
     * throws, which reaches the catch.
     */
    @Override
    public boolean execute(IProgressMonitor progress) {

        try {
            outputTable = new Table_Memory();
            nameColumn = outputTable.column_append(strings[1],
                    DataType.Text);
            shotCountColumn = outputTable.column_append(strings[5],
                    DataType.Int);
            recCountColumn = outputTable.column_append(strings[2],
                    DataType.Int);
            traceCountColumn = outputTable.column_append(strings[3],
                    DataType.Int);
            recTraceCountColumn = outputTable.column_append(strings[4],
                    DataType.Int);
            shotTraceCountColumn = outputTable.column_append(strings[0],
                    DataType.Int);

            // The same base path is used again by processFolder to locate each folder's parameter
            // file.
            String fullPath = SharedApplicationData.staticsProjectPath();
            File path = new File(fullPath);
            File[] files = path.listFiles();

            for (int counter = 0; counter < files.length; counter++) {
                if (files[counter].isDirectory()) {
                    String folderName = files[counter].getName();

                    // Do processing.
                    processFolder(progress, folderName);
                }

                // Moving the counter past the end stops the loop.
                if (started) {
                    counter = 10000000;
                }
            }

            // The summary is exported only after every folder has been tried. Because
            // processFolder and exportFolder catch their own exceptions, one failing folder does
            // not stop it.
            String outputName = rootName + ""
                    + strings[6];

            outputTable.exportColumn(outputName);
            return true;
        } catch (Exception e) {
            // Records the reason and marks the task as failed. Both branches below end by
            // returning false.
            ExceptionMonitor.add(e);
            failureReason = e.getMessage();
            failed = true;

            if (AppContext.debug) {
                skipErrors = !skipErrors;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Fifty entries, indexes 0 to 49, set once by the static initializer below. Every index used
     * in this class falls inside that range.
     */
    private static final String[] strings;

    static {
        // On the first pass, state -1 falls to default, which fills temp[0]. Each case k then
        // fills temp[k + 1], so case 48 fills temp[49] after 50 passes in total.
        final String[] temp = new String[50];

        int index = 0;
        int state = -1;
        String string = "";
        // Each pass decodes string, stores the result at index and moves to the next state with
        // continue. Only case 48 leaves the switch with break.
        while (true) {
            // Each entry is decoded by XOR with a repeating five-value key.
            char[] chars = string.toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 103;
                        break;
                    case 1:
                        key = 23;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 110;
                        break;
                    default:
                        key = 9;
                        break;
                }
                // XOR changes each character independently, so the output keeps the input's
                // length.
                chars[position] = (char) (chars[position] ^ key);
            }
            // Interning makes equal results share one String instance.
            String decoded = new String(chars).intern();

            switch (state) {
                case 0:
                    temp[index] = decoded;
                    index = 2;
                    state = 1;
                    string = "";
                    continue;
                case 1:
                    temp[index] = decoded;
                    index = 3;
                    state = 2;
                    string = "";
                    continue;
                case 2:
                    temp[index] = decoded;
                    index = 4;
                    state = 3;
                    string = "";
                    continue;
                case 3:
                    temp[index] = decoded;
                    index = 5;
                    state = 4;
                    string = "";
                    continue;
                case 4:
                    temp[index] = decoded;
                    index = 6;
                    state = 5;
                    string = "";
                    continue;
                case 5:
                    temp[index] = decoded;
                    index = 7;
                    state = 6;
                    string = "";
                    continue;
                case 6:
                    temp[index] = decoded;
                    index = 8;
                    state = 7;
                    string = "";
                    continue;
                case 7:
                    temp[index] = decoded;
                    index = 9;
                    state = 8;
                    string = "";
                    continue;
                case 8:
                    temp[index] = decoded;
                    index = 10;
                    state = 9;
                    string = "";
                    continue;
                case 9:
                    temp[index] = decoded;
                    index = 11;
                    state = 10;
                    string = "";
                    continue;
                case 10:
                    temp[index] = decoded;
                    index = 12;
                    state = 11;
                    string = "";
                    continue;
                case 11:
                    temp[index] = decoded;
                    index = 13;
                    state = 12;
                    string = "";
                    continue;
                case 12:
                    temp[index] = decoded;
                    index = 14;
                    state = 13;
                    string = "";
                    continue;
                case 13:
                    temp[index] = decoded;
                    index = 15;
                    state = 14;
                    string = "";
                    continue;
                case 14:
                    temp[index] = decoded;
                    index = 16;
                    state = 15;
                    string = "";
                    continue;
                case 15:
                    temp[index] = decoded;
                    index = 17;
                    state = 16;
                    string = "";
                    continue;
                case 16:
                    temp[index] = decoded;
                    index = 18;
                    state = 17;
                    string = "";
                    continue;
                case 17:
                    temp[index] = decoded;
                    index = 19;
                    state = 18;
                    string = "";
                    continue;
                case 18:
                    temp[index] = decoded;
                    index = 20;
                    state = 19;
                    string = "";
                    continue;
                case 19:
                    temp[index] = decoded;
                    index = 21;
                    state = 20;
                    string = "";
                    continue;
                case 20:
                    temp[index] = decoded;
                    index = 22;
                    state = 21;
                    string = "";
                    continue;
                case 21:
                    temp[index] = decoded;
                    index = 23;
                    state = 22;
                    string = "";
                    continue;
                case 22:
                    temp[index] = decoded;
                    index = 24;
                    state = 23;
                    string = "";
                    continue;
                case 23:
                    temp[index] = decoded;
                    index = 25;
                    state = 24;
                    string = "";
                    continue;
                case 24:
                    temp[index] = decoded;
                    index = 26;
                    state = 25;
                    string = "";
                    continue;
                case 25:
                    temp[index] = decoded;
                    index = 27;
                    state = 26;
                    string = "";
                    continue;
                case 26:
                    temp[index] = decoded;
                    index = 28;
                    state = 27;
                    string = "";
                    continue;
                case 27:
                    temp[index] = decoded;
                    index = 29;
                    state = 28;
                    string = "";
                    continue;
                case 28:
                    temp[index] = decoded;
                    index = 30;
                    state = 29;
                    string = "";
                    continue;
                case 29:
                    temp[index] = decoded;
                    index = 31;
                    state = 30;
                    string = "";
                    continue;
                case 30:
                    temp[index] = decoded;
                    index = 32;
                    state = 31;
                    string = "";
                    continue;
                case 31:
                    temp[index] = decoded;
                    index = 33;
                    state = 32;
                    string = "";
                    continue;
                case 32:
                    temp[index] = decoded;
                    index = 34;
                    state = 33;
                    string = "";
                    continue;
                case 33:
                    temp[index] = decoded;
                    index = 35;
                    state = 34;
                    string = "";
                    continue;
                case 34:
                    temp[index] = decoded;
                    index = 36;
                    state = 35;
                    string = "";
                    continue;
                case 35:
                    temp[index] = decoded;
                    index = 37;
                    state = 36;
                    string = "";
                    continue;
                case 36:
                    temp[index] = decoded;
                    index = 38;
                    state = 37;
                    string = "";
                    continue;
                case 37:
                    temp[index] = decoded;
                    index = 39;
                    state = 38;
                    string = "";
                    continue;
                case 38:
                    temp[index] = decoded;
                    index = 40;
                    state = 39;
                    string = "";
                    continue;
                case 39:
                    temp[index] = decoded;
                    index = 41;
                    state = 40;
                    string = "";
                    continue;
                case 40:
                    temp[index] = decoded;
                    index = 42;
                    state = 41;
                    string = "";
                    continue;
                case 41:
                    temp[index] = decoded;
                    index = 43;
                    state = 42;
                    string = "";
                    continue;
                case 42:
                    temp[index] = decoded;
                    index = 44;
                    state = 43;
                    string = "";
                    continue;
                case 43:
                    temp[index] = decoded;
                    index = 45;
                    state = 44;
                    string = "";
                    continue;
                case 44:
                    temp[index] = decoded;
                    index = 46;
                    state = 45;
                    string = "";
                    continue;
                case 45:
                    temp[index] = decoded;
                    index = 47;
                    state = 46;
                    string = "";
                    continue;
                case 46:
                    temp[index] = decoded;
                    index = 48;
                    state = 47;
                    string = "";
                    continue;
                case 47:
                    temp[index] = decoded;
                    index = 49;
                    state = 48;
                    string = "";
                    continue;
                case 48:
                    temp[index] = decoded;
                    // The array is published only after all 50 slots are filled, and the final
                    // field is assigned exactly once.
                    strings = temp;
                    break;
                default:
                    temp[index] = decoded;
                    index = 1;
                    state = 0;
                    string = "";
                    continue;
            }
            // Reached only from case 48, because every other case continues the loop.
            break;
        }
    }
}
