/*
 * Exports data for each project found under the shared projects folder. run scans each
 * subdirectory and calls processProject for it. processProject opens that project's database, and
 * exportQueryTables writes several query results and a live-trace table as files under outputPath.
 * run must create resultTable and its column indexes first, because exportQueryTables writes one
 * summary row per project into it (the name and five row counts), and run exports that table after
 * the loop. A directory matching the open project uses its database; any other is located through
 * its own parameter tree file. Table, column and file names all come from lookupStrings, filled
 * once by the static initializer.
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

public class ShotTraceExporter extends WorkerTask {
  /**
   * Prefix for every exported file. Names are appended to it directly, so it needs its own
   * trailing separator to place files inside the folder.
   */
  public String outputPath = "";
  
  /**
   * These four parts are joined with further lookupStrings entries in exportQueryTables to form
   * the names of the tables queried there.
   */
  protected String baseName = lookupStrings[0];
  
  protected String shotPrefix = lookupStrings[4];
  
  protected String recPrefix = lookupStrings[2];
  
  protected String nameSuffix = lookupStrings[3];
  
  /**
   * Summary table created in run; exportQueryTables adds one row per project to it when it is
   * non-null.
   */
  protected Table_Abstract resultTable;
  
  /**
   * These column indexes are returned by column_append in run and are valid only for the
   * resultTable created there.
   */
  protected int nameColumn;
  
  protected int shotCountColumn;
  
  protected int recCountColumn;
  
  protected int traceCountColumn;
  
  protected int recRowCountColumn;
  
  protected int shotRowCountColumn;
  
  public static boolean disabled = false;
  
  /**
   * Filled by the static initializer, which runs before any instance exists, so the field
   * initializers above can already read it.
   */
  private static final String[] lookupStrings;
  
  public ShotTraceExporter() {
    this.name = lookupStrings[1];
    this.priority = 1024;
    if (disabled)
      AppContext.counter++; 
  }
  
  @Override
  protected void onLoaded() {}
  
  /**
   * Runs two base queries and saves them back, then queries five more tables in a fixed order.
   * Each result's row count is stored in the project's summary row, and only non-empty results are
   * exported, as outputDir + name + a suffix. It ends with exportTraceRows. Any exception goes to
   * ExceptionMonitor and stops the rest of this project's export.
   */
  public void exportQueryTables(String outputDir, String name, DataSource2 db, IProgressMonitor mon) {
    try {
      Table_Abstract tabShot = db.query(lookupStrings[15], lookupStrings[22], Pecos.MaxQueryRowCount);
      Table_Abstract tabRec = db.query(lookupStrings[14], lookupStrings[13], Pecos.MaxQueryRowCount);
      // This value means "no summary row". Every putInt below is guarded by i_resultRow >= 0, so
      // without a row the counts are not recorded.
      int i_resultRow = -9999;
      if (disabled || this.resultTable != null) {
        if (!disabled)
          i_resultRow = this.resultTable.row_increment();
        this.resultTable.putString(i_resultRow, this.nameColumn, name);
      }
      String projectPath = outputDir + "";
      if (!disabled) {
        if (mon != null)
          mon.setMessage_Level2(lookupStrings[28]);  
        // Each base table is prepared before it is saved back to the database.
        GeneralUtils.prepareTable(tabRec);
        db.saveTable(tabRec, lookupStrings[23]);
        GeneralUtils.prepareTable(tabShot);
        db.saveTable(tabShot, lookupStrings[23]);
      }
      // Table name built as base + fixed part + suffix; the later queries follow the same
      // prefix-plus-fixed-part pattern.
      String table = this.baseName + lookupStrings[24] + this.nameSuffix;
      Table_Abstract tAct = db.query(lookupStrings[15], table, Pecos.MaxQueryRowCount);
      if (!disabled) {
        String filePart;
        // each query: store its row count in the result row, then export it when not empty
        if (i_resultRow >= 0)
          this.resultTable.putInt(i_resultRow, this.shotCountColumn, tAct.row_count());  
        // The count is stored even when it is 0; for example, an empty first result puts 0 in
        // shotCountColumn and writes no file.
        int i_shotExport = tAct.row_count();
        if (i_shotExport > 0) {
          filePart = projectPath + name + lookupStrings[16];
          tAct.exportColumn(filePart);
        }  
        table = this.shotPrefix + lookupStrings[20];
        tAct = db.query(lookupStrings[15], table, Pecos.MaxQueryRowCount);
        if (i_resultRow >= 0)
          this.resultTable.putInt(i_resultRow, this.recCountColumn, tAct.row_count());  
        int i_shotMainExport = tAct.row_count();
        if (i_shotMainExport > 0) {
          filePart = projectPath + name + lookupStrings[27];
          tAct.exportColumn(filePart);
        }  
        table = this.recPrefix + lookupStrings[21];
        Table_Abstract tabRecExport = db.query(lookupStrings[15], table, Pecos.MaxQueryRowCount);
        if (i_resultRow >= 0)
          this.resultTable.putInt(i_resultRow, this.traceCountColumn, tabRecExport.row_count());  
        int i_recExport = tabRecExport.row_count();
        if (i_recExport > 0) {
          filePart = projectPath + name + lookupStrings[25];
          tabRecExport.exportColumn(filePart);
        }  
        // The last two queries pass lookupStrings[14] as their first argument, like the tabRec
        // query above, while the three before pass lookupStrings[15].
        table = this.baseName + lookupStrings[18] + this.nameSuffix;
        Table_Abstract tRActRec = db.query(lookupStrings[14], table, Pecos.MaxQueryRowCount);
        if (i_resultRow >= 0)
          this.resultTable.putInt(i_resultRow, this.recRowCountColumn, tRActRec.row_count());  
        int i_recMainExport = tRActRec.row_count();
        if (i_recMainExport > 0) {
          filePart = projectPath + name + lookupStrings[17];
          tRActRec.exportColumn(filePart);
        }  
        table = this.shotPrefix + lookupStrings[19];
        tRActRec = db.query(lookupStrings[14], table, Pecos.MaxQueryRowCount);
        if (i_resultRow >= 0)
          this.resultTable.putInt(i_resultRow, this.shotRowCountColumn, tRActRec.row_count());  
        int i_traceExport = tRActRec.row_count();
        if (i_traceExport > 0) {
          filePart = projectPath + name + lookupStrings[26];
          tRActRec.exportColumn(filePart);
        } 
      } 
      // Runs after the query exports, whether or not disabled is set.
      exportTraceRows(projectPath, name);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    } 
  }
  
  /**
   * Picks the database for one project directory and hands it to exportQueryTables. Exceptions are
   * reported to ExceptionMonitor, so one failing project does not stop run's loop.
   */
  protected void processProject(IProgressMonitor mon, final String projRoot) {
    try {
      String dbRootPath = projRoot;
      if (!disabled) {
        // A directory whose name matches lookupStrings[10], ignoring case, is skipped.
        if (projRoot.equalsIgnoreCase(lookupStrings[10]))
          return; 
        mon.setMessage_Level1(lookupStrings[6] + projRoot);
        mon.setMessage_Level2(lookupStrings[5]);
        System.out.println(lookupStrings[6] + projRoot);
        // dbRootPath now holds the open project's name, which is compared with projRoot next.
        dbRootPath = AppContext.getInstance().getProjectName();
      } 
      DataSource2 db;
      if (!disabled && dbRootPath.equalsIgnoreCase(projRoot)) {
        // the project that is open already: use its database
        db = AppContext.getInstance().getDatabase();
      } else {
        if (!disabled)
          dbRootPath = SharedApplicationData.staticsProjectPath();
        String rootPath = dbRootPath;
        String projectPath = rootPath + "" + projRoot;
        // Paths are joined by plain concatenation, so the statics project path must end with a
        // separator for projRoot to become a subfolder.
        String projectTreeFile = projectPath + "" + lookupStrings[11];
        ParameterTree pt = new ParameterTree();
        pt.read(projectTreeFile);
        // The database file name is read from the project's parameter tree; the full path is
        // dbPath + dbName + a fixed ending.
        String dbName = pt.string_get(lookupStrings[9], lookupStrings[12]);
        String dbPath = projectPath + "" + lookupStrings[7];
        db = ConfigFlags.openDatabase(false, dbPath + "" + dbName + "" + lookupStrings[8]);
      } 
      // Exports always go to outputPath, with projRoot serving as both project name and file
      // prefix.
      exportQueryTables(this.outputPath, projRoot, db, mon);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    } 
  }
  
  /**
   * Joins each live trace with its shot and receiver rows into a memory table, then exports it as
   * outputPath + projName + a suffix.
   */
  protected void exportTraceRows(String outputPath, String projName) {
    try {
      // the open project's tables, else those read from the exported project's folder
      AppContext project = AppContext.getInstance().getProjectName().equalsIgnoreCase(projName) ? AppContext.getInstance() : new AppContext(projName, true);
      // Only a separately opened project has its trace table opened here, and it is closed again
      // after the loop. The current project's trace table is used as it is.
      if (project != AppContext.getInstance())
        project.openTraceTable();
      // Output columns, one row per live trace.
      Table_Memory projTrace = new Table_Memory();
      int shotNum_copy = projTrace.column_append(lookupStrings[47], DataType.Int);
      int traceNum_copy = projTrace.column_append(lookupStrings[38], DataType.Int);
      int isLive_copy = projTrace.column_append(lookupStrings[49], DataType.Bool);
      int offset_copy = projTrace.column_append(lookupStrings[37], DataType.Int);
      int shotUtmX_copy = projTrace.column_append(lookupStrings[44], DataType.Double);
      int shotUtmY_copy = projTrace.column_append(lookupStrings[45], DataType.Double);
      int recUtmX_copy = projTrace.column_append(lookupStrings[48], DataType.Double);
      int recUtmY_copy = projTrace.column_append(lookupStrings[39], DataType.Double);
      Table_Abstract shots = project.getShotTable();
      // createMapID maps each ID to its row, so trace rows can find their shot and receiver rows
      // by ID.
      HashMap_Integer shotMap = shots.createMapID();
      int shotNumCol = shots.column_indexOfColumn(lookupStrings[47]);
      int shotUtmX = shots.column_indexOfColumn(lookupStrings[36]);
      int shotUtmY = shots.column_indexOfColumn(lookupStrings[43]);
      Table_Abstract recs = project.getRecTable();
      HashMap_Integer recMap = recs.createMapID();
      int recUtmX = recs.column_indexOfColumn(lookupStrings[36]);
      int recUtmY = recs.column_indexOfColumn(lookupStrings[43]);
      ITraceTable traces = project.getTraceTable();
      int shotIdCol = traces.column_indexOfColumn(lookupStrings[46]);
      int recIdCol = traces.column_indexOfColumn(lookupStrings[42]);
      int traceNumCol = traces.column_indexOfColumn(lookupStrings[38]);
      int isLiveCol = traces.column_indexOfColumn(lookupStrings[49]);
      int offsetCol = traces.column_indexOfColumn(lookupStrings[41]);
      // infoRow follows the row just added by row_increment, starting at 0 for the empty table.
      int infoRow = 0;
      for (long i = 0L; i < traces.rowCount(); i++) {
        int flag = traces.getInt(i, isLiveCol);
        if (disabled)
          break;
        // only live traces are copied
        if (flag == 1) {
          projTrace.row_increment();
          int shotID = traces.getInt(i, shotIdCol);
          int recID = traces.getInt(i, recIdCol);
          int traceNum = traces.getInt(i, traceNumCol);
          int offset = traces.getInt(i, offsetCol);
          // Example: a live trace with shot ID 12 calls shotMap.get(12) to find that shot's row,
          // then reads the shot number and coordinates from it. The receiver is found the same way
          // through recMap.
          int shotComputedRow = shotMap.get(shotID);
          int shotNum = shots.getInt(shotComputedRow, shotNumCol);
          double shotX = shots.getDouble(shotComputedRow, shotUtmX);
          double shotY = shots.getDouble(shotComputedRow, shotUtmY);
          int recComputedRow = recMap.get(recID);
          double recX = recs.getDouble(recComputedRow, recUtmX);
          double recY = recs.getDouble(recComputedRow, recUtmY);
          projTrace.putInt(infoRow, shotNum_copy, shotNum); 
          projTrace.putInt(infoRow, traceNum_copy, traceNum); 
          projTrace.putBool(infoRow, isLive_copy, true); 
          projTrace.putInt(infoRow, offset_copy, offset); 
          projTrace.putDouble(infoRow, shotUtmX_copy, shotX); 
          projTrace.putDouble(infoRow, shotUtmY_copy, shotY); 
          projTrace.putDouble(infoRow, recUtmX_copy, recX); 
          projTrace.putDouble(infoRow, recUtmY_copy, recY); 
          infoRow++; 
        } 
      } 
      if (project != AppContext.getInstance())
        project.closeTraceTable();
      // When not disabled, a table with no live traces writes no file.
      if (!disabled && projTrace.row_count() <= 0)
        return;
      String infoFile = outputPath + projName + lookupStrings[40];
      projTrace.exportColumn(infoFile);
    } catch (Exception ex) {}
  }
  
  @Override
  public boolean run(IProgressMonitor mon) {
    try {
      this.resultTable = new Table_Memory();
      this.nameColumn = this.resultTable.column_append(lookupStrings[29], DataType.Text);
      this.shotCountColumn = this.resultTable.column_append(lookupStrings[32], DataType.Int);
      this.recCountColumn = this.resultTable.column_append(lookupStrings[31], DataType.Int);
      this.traceCountColumn = this.resultTable.column_append(lookupStrings[33], DataType.Int);
      this.recRowCountColumn = this.resultTable.column_append(lookupStrings[35], DataType.Int);
      this.shotRowCountColumn = this.resultTable.column_append(lookupStrings[34], DataType.Int);
      String progPath = SharedApplicationData.staticsProjectPath();
      File dir = new File(progPath);
      // listFiles returns null when the path is not a readable directory. dirList.length then
      // throws, and the catch below reports the failure.
      File[] dirList = dir.listFiles();
      for (int i = 0; i < dirList.length; i++) {
        boolean isDir = dirList[i].isDirectory();
        if (disabled)
          break;
        // Plain files in the folder are passed over.
        if (isDir)
          processProject(mon, dirList[i].getName());
        // When the inherited started flag is set, i jumps far past any list length, so the loop
        // ends after the current entry.
        if (this.started)
          i = 10000000; 
      } 
      String resultTablePath = this.outputPath + "" + lookupStrings[30];
      this.resultTable.exportColumn(resultTablePath);
      return true;
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
      this.failureReason = ex.getMessage();
      this.failed = true;
      if (AppContext.counter == 0)
        return false; 
      disabled = !disabled;
      return false;
    } 
  }
  
  static {
    // Each of the 50 entries is rebuilt by XOR-ing every character with a key chosen by its
    // position modulo 5, the keys repeating 110, 89, 83, 83, 16. For example, position 7 gives 7 %
    // 5 = 2, so that character uses key 83.
    String[] data = new String[50];
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", ""
    };
    for (int index = 0; index < data.length; index++) {
      char[] data1 = encoded[index].toCharArray();
      for (int k = 0; k < data1.length; k++) {
        int key;
        switch (k % 5) {
          case 0:
            key = 110;
            break;
          case 1:
            key = 89;
            break;
          case 2:
            key = 83;
            break;
          case 3:
            key = 83;
            break;
          default:
            key = 16;
            break;
        }
        data1[k] = (char)(data1[k] ^ key);
      } 
      // Each rebuilt string is interned before it is stored in the table that lookupStrings
      // receives.
      data[index] = (new String(data1)).intern();
    } 
    lookupStrings = data;
  }
}
