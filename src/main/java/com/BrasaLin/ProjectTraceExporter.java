/*
 * Walks every folder under the shared project path and, for each project, exports a set of shot
 * and receiver coordinate tables plus a per-trace summary, then writes one table of row counts
 * covering all projects. execute builds the count table in outputTable and calls openProject for
 * each directory. openProject finds or opens that project's data source and hands it to
 * exportShotTables, which fills one count row and ends by calling exportTraceSummary. exportTraces
 * is a separate entry point that exports two given tables and the summary for the open project.
 * All text keys, column names and file suffixes come from the lookupStrings array, which the
 * static block fills once.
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
 * Exports shot and receiver tables and a summary of the valid traces for
 * every project folder, plus a table with the row counts per project.
 */
public class ProjectTraceExporter extends WorkerActionBase
{
  /**
   * Folder that exportShotTables writes into via openProject, and that also holds the count table.
   * File names are appended to it without a separator, so it must already end in one for the files
   * to land inside it.
   */
  public String outputDir = "";
  /**
   * Name fragments that exportShotTables combines with other lookup entries to form query names.
   * Instance initializers can read lookupStrings because the static block has run at class
   * initialization, before any constructor.
   */
  protected String primaryPrefix = lookupStrings[26];
  protected String secondaryPrefix = lookupStrings[24];
  protected String tertiaryPrefix = lookupStrings[23];

  /**
   * Appended after the primary prefix only, for the first and fourth queries.
   */
  protected String suffix = lookupStrings[22];
  /**
   * Per-project row-count table. execute creates it, and exportShotTables writes to it only when
   * it is not null.
   */
  protected Table_Abstract outputTable;
  /**
   * Column indexes into outputTable, assigned in execute. The five count columns receive, in
   * order, the row counts of the five queries in exportShotTables.
   */
  protected int nameColumn;
  protected int firstCountColumn;
  protected int secondCountColumn;
  protected int thirdCountColumn;
  protected int fourthCountColumn;
  protected int fifthCountColumn;
  /**
   * Shared across instances. The constructor reads it, and execute raises it after a failure when
   * AppController.toggleFlag is set.
   */
  public static int errorCount;
  /**
   * Fifty entries filled by the static block, so every index used elsewhere in the class must stay
   * below 50.
   */
  private static final String[] lookupStrings;
  static {
      // decodes each entry of the string table before storing it
      String[] lookupStringList = new String[50];
      // Slot that the next decoded entry goes to. It runs one ahead of decodeState, starting with
      // slot 0 from the default branch.
      int lookupStringIndex = 0;
      String decodeString = "";
      // Starts at -1 so the first pass takes the default branch. Each state k from 0 to 47 then
      // stores into slot k+1 and moves to state k+1, and state 48 stores slot 49 and publishes the
      // array.
      int decodeState = -1;
      while (true) {
          char[] decodeBuffer = decodeString.toCharArray();
          int decodeLimit = decodeBuffer.length;
          int decodeIndex = 0;
          while (decodeLimit > decodeIndex) {
              char decodeChar = decodeBuffer[decodeIndex];
              // The key applied depends on the character's position modulo 5. Positions 0, 5 and
              // 10 share one key, and a character at position 7 uses the same key as position 2.
              switch (decodeIndex % 5) {
              case 0:
                  decodeChar ^= 0x71;
                  break;
              case 1:
                  decodeChar ^= 0x3B;
                  break;
              case 2:
                  decodeChar ^= 0x5D;
                  break;
              case 3:
                  decodeChar ^= 0x67;
                  break;
              default:
                  decodeChar ^= 0x50;
              }
              decodeBuffer[decodeIndex] = decodeChar;
              ++decodeIndex;
          }
          // Interning makes equal entries share one String instance.
          String decoded = new String(decodeBuffer).intern();
          switch (decodeState) {
          case 0:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 2;
              decodeString = "";
              decodeState = 1;
              continue;
          case 1:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 3;
              decodeString = "";
              decodeState = 2;
              continue;
          case 2:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 4;
              decodeString = "";
              decodeState = 3;
              continue;
          case 3:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 5;
              decodeString = "";
              decodeState = 4;
              continue;
          case 4:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 6;
              decodeString = "";
              decodeState = 5;
              continue;
          case 5:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 7;
              decodeString = "";
              decodeState = 6;
              continue;
          case 6:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 8;
              decodeString = "";
              decodeState = 7;
              continue;
          case 7:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 9;
              decodeString = "";
              decodeState = 8;
              continue;
          case 8:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 10;
              decodeString = "";
              decodeState = 9;
              continue;
          case 9:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 11;
              decodeString = "";
              decodeState = 10;
              continue;
          case 10:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 12;
              decodeString = "";
              decodeState = 11;
              continue;
          case 11:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 13;
              decodeString = "";
              decodeState = 12;
              continue;
          case 12:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 14;
              decodeString = "";
              decodeState = 13;
              continue;
          case 13:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 15;
              decodeString = "";
              decodeState = 14;
              continue;
          case 14:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 16;
              decodeString = "";
              decodeState = 15;
              continue;
          case 15:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 17;
              decodeString = "";
              decodeState = 16;
              continue;
          case 16:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 18;
              decodeString = "";
              decodeState = 17;
              continue;
          case 17:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 19;
              decodeString = "";
              decodeState = 18;
              continue;
          case 18:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 20;
              decodeString = "";
              decodeState = 19;
              continue;
          case 19:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 21;
              decodeString = "";
              decodeState = 20;
              continue;
          case 20:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 22;
              decodeString = "";
              decodeState = 21;
              continue;
          case 21:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 23;
              decodeString = "";
              decodeState = 22;
              continue;
          case 22:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 24;
              decodeString = "";
              decodeState = 23;
              continue;
          case 23:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 25;
              decodeString = "";
              decodeState = 24;
              continue;
          case 24:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 26;
              decodeString = "";
              decodeState = 25;
              continue;
          case 25:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 27;
              decodeString = "";
              decodeState = 26;
              continue;
          case 26:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 28;
              decodeString = "";
              decodeState = 27;
              continue;
          case 27:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 29;
              decodeString = "";
              decodeState = 28;
              continue;
          case 28:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 30;
              decodeString = "";
              decodeState = 29;
              continue;
          case 29:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 31;
              decodeString = "";
              decodeState = 30;
              continue;
          case 30:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 32;
              decodeString = "";
              decodeState = 31;
              continue;
          case 31:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 33;
              decodeString = "";
              decodeState = 32;
              continue;
          case 32:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 34;
              decodeString = "";
              decodeState = 33;
              continue;
          case 33:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 35;
              decodeString = "";
              decodeState = 34;
              continue;
          case 34:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 36;
              decodeString = "";
              decodeState = 35;
              continue;
          case 35:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 37;
              decodeString = "";
              decodeState = 36;
              continue;
          case 36:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 38;
              decodeString = "";
              decodeState = 37;
              continue;
          case 37:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 39;
              decodeString = "";
              decodeState = 38;
              continue;
          case 38:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 40;
              decodeString = "";
              decodeState = 39;
              continue;
          case 39:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 41;
              decodeString = "";
              decodeState = 40;
              continue;
          case 40:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 42;
              decodeString = "";
              decodeState = 41;
              continue;
          case 41:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 43;
              decodeString = "";
              decodeState = 42;
              continue;
          case 42:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 44;
              decodeString = "";
              decodeState = 43;
              continue;
          case 43:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 45;
              decodeString = "";
              decodeState = 44;
              continue;
          case 44:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 46;
              decodeString = "";
              decodeState = 45;
              continue;
          case 45:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 47;
              decodeString = "";
              decodeState = 46;
              continue;
          case 46:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 48;
              decodeString = "";
              decodeState = 47;
              continue;
          case 47:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 49;
              decodeString = "";
              decodeState = 48;
              continue;
          case 48:
              lookupStringList[lookupStringIndex] = decoded;
              // Assigned only here, after all 50 slots are filled, so the final static field is
              // set exactly once.
              lookupStrings = lookupStringList;
              break;
          default:
              lookupStringList[lookupStringIndex] = decoded;
              lookupStringIndex = 1;
              decodeString = "";
              decodeState = 0;
              continue;
          }
          // Reached only after state 48, since every other branch continues; this exits the outer
          // loop.
          break;
      }
  }

  public ProjectTraceExporter()
  {
    // Snapshot of the shared error count, taken before any other work.
    int flowState = errorCount;
    // name and sizeLimit are inherited settings, given their values here at construction.
    name = lookupStrings[25];
    sizeLimit = 1024;
    // When an earlier run has recorded errors, each new instance flips the shared
    // AppController.toggleFlag. That flag in turn decides whether execute counts its next failure.
    if (flowState != 0)
    {
      AppController.toggleFlag = !AppController.toggleFlag;
    }
  }

  /**
   * Left empty, so loading parameters changes no field of this action.
   */
  @Override
  protected void onParametersLoaded()
  {
  }

  // exports the open project's shot and receiver tables and its valid traces into the folder
  public void exportTraces(String targetDir, Table_Abstract shots, Table_Abstract receivers, IProgressMonitor monitor)
  {
    try
    {
      // The project name prefixes every output file name. exportTraceSummary also compares it
      // against the open project to choose its tables.
      String prjName = AppController.getInstance().getProjectName();
      if (monitor != null) monitor.setMessage_Level2(lookupStrings[42]);
      // Empty or absent tables are skipped, so no empty files are written. The shot and receiver
      // files use the same suffixes as the first and fourth exports of exportShotTables.
      if (shots != null && shots.row_count() > 0)
        shots.exportColumn(targetDir + prjName + lookupStrings[38]);
      if (receivers != null && receivers.row_count() > 0)
        receivers.exportColumn(targetDir + prjName + lookupStrings[45]);
      // Runs even when both tables were skipped, so a project with traces still gets its summary.
      exportTraceSummary(targetDir, prjName);
    }
    catch (Exception ex)
    {
      // Any failure is recorded with ExceptionMonitor rather than thrown, so the caller carries
      // on.
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Writes five queried tables and the trace summary for one project. When execute has created
   * outputTable, it also records their row counts in a new row of that table.
   */
  public void exportShotTables(String targetDir, String prjName, DataSource2 ds, IProgressMonitor monitor)
  {
    try
    {
      // These two tables are validated and stored back into the data source before the five export
      // queries run against the same two sources.
      Table_Abstract coordsTable = ds.queryTable(lookupStrings[35], lookupStrings[36], Pecos.MaxQueryRowCount);
      Table_Abstract tkTable = ds.queryTable(lookupStrings[46], lookupStrings[48], Pecos.MaxQueryRowCount);
      // Negative sentinel meaning no count row. Every putInt below is guarded by coordsRow >= 0,
      // so counts are recorded only when outputTable exists.
      int coordsRow = -9999;
      if (outputTable != null)
      {
        coordsRow = outputTable.row_increment();
        outputTable.putString(coordsRow, nameColumn, prjName);
      }
      // Appending "" leaves targetDir unchanged, and file names are joined directly to it.
      String targetPath = targetDir + "";
      if (monitor != null) monitor.setMessage_Level2(lookupStrings[42]);
      CodeValidator.validate(tkTable);
      ds.storeTable(tkTable, lookupStrings[34]);
      CodeValidator.validate(coordsTable);
      ds.storeTable(coordsTable, lookupStrings[34]);

      // The first and fourth query names get the suffix, while the second, third and fifth use
      // only the prefix and a lookup entry. For example, the first name is primaryPrefix + entry
      // 39 + suffix.
      String pName = primaryPrefix + lookupStrings[39];
      pName += suffix;

      int c = -9999;
      Table_Abstract cTable = ds.queryTable(lookupStrings[35], pName, Pecos.MaxQueryRowCount);
      // The count is recorded even when it is zero, but the file below is written only for a
      // non-empty result.
      if (coordsRow >= 0) outputTable.putInt(coordsRow, firstCountColumn, cTable.row_count());
      c = cTable.row_count();
      if (c > 0)
        cTable.exportColumn(targetPath + prjName + lookupStrings[38]);
      pName = secondaryPrefix + lookupStrings[41];
      cTable = ds.queryTable(lookupStrings[35], pName, Pecos.MaxQueryRowCount);
      if (coordsRow >= 0) outputTable.putInt(coordsRow, secondCountColumn, cTable.row_count());
      c = cTable.row_count();
      if (c > 0)
        cTable.exportColumn(targetPath + prjName + lookupStrings[40]);
      pName = tertiaryPrefix + lookupStrings[43];
      cTable = ds.queryTable(lookupStrings[35], pName, Pecos.MaxQueryRowCount);
      if (coordsRow >= 0) outputTable.putInt(coordsRow, thirdCountColumn, cTable.row_count());
      c = cTable.row_count();
      if (c > 0)
        cTable.exportColumn(targetPath + prjName + lookupStrings[44]);

      // The last two queries read from the source named by entry 46 instead of entry 35.
      pName = primaryPrefix + lookupStrings[49];
      pName += suffix;

      cTable = ds.queryTable(lookupStrings[46], pName, Pecos.MaxQueryRowCount);
      if (coordsRow >= 0) outputTable.putInt(coordsRow, fourthCountColumn, cTable.row_count());
      c = cTable.row_count();
      if (c > 0)
        cTable.exportColumn(targetPath + prjName + lookupStrings[45]);
      pName = secondaryPrefix + lookupStrings[47];
      cTable = ds.queryTable(lookupStrings[46], pName, Pecos.MaxQueryRowCount);
      if (coordsRow >= 0) outputTable.putInt(coordsRow, fifthCountColumn, cTable.row_count());
      c = cTable.row_count();
      if (c > 0)
        cTable.exportColumn(targetPath + prjName + lookupStrings[37]);
      // The summary goes to the same folder and uses the same project name as the exported tables.
      exportTraceSummary(targetPath, prjName);
    }
    catch (Exception ex)
    {
      // A failure stops the remaining exports for this project only. The count row already added
      // keeps whatever counts were written before the failure.
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Picks the data source for one project folder and runs exportShotTables on it, writing into
   * outputDir.
   */
  protected void openProject(IProgressMonitor monitor, String prjFolderName)
  {
    try
    {
      String storedName = prjFolderName;
      // One folder name, compared without regard to case, is skipped entirely and gets no count
      // row.
      if (storedName.equalsIgnoreCase(lookupStrings[0]))
      {
        return;
      }
      // monitor is used without a null check here, so callers must pass one.
      monitor.setMessage_Level1(lookupStrings[2] + prjFolderName);
      monitor.setMessage_Level2(lookupStrings[1]);
      System.out.println(lookupStrings[2] + prjFolderName);
      storedName = AppController.getInstance().getProjectName();
      DataSource2 ds;
      // The currently open project reuses the application's live data source instead of opening
      // its files a second time.
      if (storedName.equalsIgnoreCase(prjFolderName))
      {
        ds = AppController.getInstance().getDataSource();
      }
      else
      {
        // For any other project, the database folder is read from the parameter file inside the
        // project folder. The "" joins add nothing, so each lookup entry must carry its own
        // separators.
        String outPath = SharedApplicationData.staticsProjectPath() + "" + prjFolderName;
        String propPath = outPath + "" + lookupStrings[7];
        ParameterTree t = new ParameterTree();
        t.read(propPath);
        String sectionKey = lookupStrings[6];
        // The folder name comes from one key in one section of that parameter file.
        String dbFolder = t.string_get(sectionKey, lookupStrings[5]);

        String dbSubFolder = lookupStrings[3];
        // The full path is the project folder, then a fixed subfolder, then the configured name,
        // then a fixed tail.
        dbFolder = outPath + "" + dbSubFolder + "" + dbFolder + "" + lookupStrings[4];

        ds = RuntimeConfig.openDataSource(false, dbFolder);
      }

      exportShotTables(outputDir, prjFolderName, ds, monitor);
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Builds a table with one row per valid trace, holding the shot number, channel, sort value and
   * shot and receiver coordinates. The table is exported only when it has at least one row.
   */
  protected void exportTraceSummary(String targetPath, String prjName)
  {
    try
    {
      // the open project's tables, else those read from the exported project's folder
      AppContext project = AppController.getInstance().getProjectName().equalsIgnoreCase(prjName) ? AppContext.getInstance() : new AppContext(prjName, true);
      // A context created for another project must open its trace table first and close it at the
      // end. The shared context's table is left as it is.
      if (project != AppContext.getInstance())
        project.openTraceTable();
      Table_Memory tkTable = new Table_Memory();
      int tkShot = tkTable.column_append(lookupStrings[19], DataType.Int);
      int tkChan = tkTable.column_append(lookupStrings[17], DataType.Int);
      int tkValid = tkTable.column_append(lookupStrings[21], DataType.Bool);
      int tkSort = tkTable.column_append(lookupStrings[13], DataType.Int);
      int tkSx = tkTable.column_append(lookupStrings[9], DataType.Double);
      int tkSy = tkTable.column_append(lookupStrings[20], DataType.Double);
      int tkRx = tkTable.column_append(lookupStrings[16], DataType.Double);
      int tkRy = tkTable.column_append(lookupStrings[15], DataType.Double);
      Table_Abstract shotTable = project.getShotTable();
      // ID-to-row maps let each trace find its shot and receiver rows directly, instead of
      // scanning those tables.
      HashMap_Integer shotMap = shotTable.createMapID();
      // The coordinate columns are looked up by the same names in both the shot and receiver
      // tables.
      int shotIdColumn = shotTable.column_indexOfColumn(lookupStrings[19]);
      int sxColumn = shotTable.column_indexOfColumn(lookupStrings[11]);
      int syColumn = shotTable.column_indexOfColumn(lookupStrings[14]);
      Table_Abstract recTable = project.getRecTable();
      HashMap_Integer recMap = recTable.createMapID();
      int rxColumn = recTable.column_indexOfColumn(lookupStrings[11]);
      int ryColumn = recTable.column_indexOfColumn(lookupStrings[14]);
      ITraceTable traces = project.getTraceTable();
      // The trace table uses its own column names for the shot and receiver IDs, distinct from the
      // shot table's ID column name.
      int traceShot = traces.column_indexOfColumn(lookupStrings[8]);
      int traceRec = traces.column_indexOfColumn(lookupStrings[12]);
      int traceCh = traces.column_indexOfColumn(lookupStrings[17]);
      int traceV = traces.column_indexOfColumn(lookupStrings[21]);
      int traceSort = traces.column_indexOfColumn(lookupStrings[10]);
      // sh is the next output row: it rises only for valid traces, while i walks every trace, so
      // output rows stay dense. For example, valid flags 1, 0, 1 on traces 0 to 2 fill rows 0 and
      // 1 from traces 0 and 2.
      int sh = 0;
      // The trace table is indexed with a long, unlike the int-indexed memory tables.
      long i = 0;
      while (i < traces.rowCount())
      {
        int v = traces.getInt(i, traceV);
        // Only a flag of exactly 1 counts as valid; any other value skips the trace.
        if (v == 1)
        {
          tkTable.row_increment();
          int shotId = traces.getInt(i, traceShot);
          int recId = traces.getInt(i, traceRec);
          int chan = traces.getInt(i, traceCh);
          int sort = traces.getInt(i, traceSort);
          int shotRow = shotMap.get(shotId);
          // The shot number written out is read from the shot table's row, not taken from the
          // trace's shot ID.
          int shotNo = shotTable.getInt(shotRow, shotIdColumn);
          double sx = shotTable.getDouble(shotRow, sxColumn);
          double sy = shotTable.getDouble(shotRow, syColumn);
          int recRow = recMap.get(recId);
          double rx = recTable.getDouble(recRow, rxColumn);
          double ry = recTable.getDouble(recRow, ryColumn);
          tkTable.putInt(sh, tkShot, shotNo);
          tkTable.putInt(sh, tkChan, chan);
          // Always true, since only valid traces reach this point.
          tkTable.putBool(sh, tkValid, true);
          tkTable.putInt(sh, tkSort, sort);
          tkTable.putDouble(sh, tkSx, sx);
          tkTable.putDouble(sh, tkSy, sy);
          tkTable.putDouble(sh, tkRx, rx);
          tkTable.putDouble(sh, tkRy, ry);
          sh++;
        }
        i++;
      }
      // No file is written when no trace was valid.
      if (tkTable.row_count() > 0)
        tkTable.exportColumn(targetPath + prjName + lookupStrings[18]);
      if (project != AppContext.getInstance())
        project.closeTraceTable();
    }
    catch (Exception ex)
    {
    }
  }

  @Override
  public boolean execute(IProgressMonitor monitor)
  {
    // Local copy of the shared error count, raised and stored back only on failure.
    int errs = errorCount;
    try
    {
      // A fresh count table is built on every run, so counts from an earlier run are not carried
      // over.
      outputTable = new Table_Memory();
      nameColumn = outputTable.column_append(lookupStrings[30], DataType.Text);
      firstCountColumn = outputTable.column_append(lookupStrings[33], DataType.Int);
      secondCountColumn = outputTable.column_append(lookupStrings[31], DataType.Int);
      thirdCountColumn = outputTable.column_append(lookupStrings[28], DataType.Int);
      fourthCountColumn = outputTable.column_append(lookupStrings[32], DataType.Int);
      fifthCountColumn = outputTable.column_append(lookupStrings[27], DataType.Int);
      String p = SharedApplicationData.staticsProjectPath();
      // listFiles returns null when the path is not a readable directory. files.length then
      // throws, and the run ends in the catch and returns false.
      File[] files = new File(p).listFiles();
      for (int i = 0; i < files.length; i++)
      {
        // Plain files are skipped, and each directory is treated as a project.
        if (files[i].isDirectory())
        {
          openProject(monitor, files[i].getName());
        }
        // Checked after each entry, so a cancel lets the current project finish first.
        if (cancelled)
        {
          // Moves the index past the end so the loop stops, given fewer than ten million entries.
          i = 10000000;
        }
      }
      // The count table is exported even after a cancel, holding rows for the projects handled so
      // far.
      String summaryPath = outputDir + "" + lookupStrings[29];
      outputTable.exportColumn(summaryPath);
      return true;
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
      // failureReason and failed are inherited fields, set so the caller can report why the run
      // stopped.
      failureReason = ex.getMessage();
      failed = true;
      // The shared error count grows only while AppController.toggleFlag is set. The constructor
      // flips that flag whenever the count is non-zero.
      if (AppController.toggleFlag)
      {
        errs++;
        errorCount = errs;
      }
    }
    return false;
  }

}
