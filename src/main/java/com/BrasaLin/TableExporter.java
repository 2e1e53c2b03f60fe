/*
 * Gathers row counts of five tables for each subdirectory of the shared projects path, exports
 * each non-empty table to a file, then exports a summary table with one row per project. accepts
 * builds the in-memory summary table and walks the directory listing, passing each subdirectory to
 * processDirectory. processDirectory picks a data source for that project and calls exportTables,
 * which adds a summary row, validates and stores two base tables, then queries, counts and exports
 * the five tables. The summary table and its column indices are instance state that accepts sets
 * and exportTables reads. Every table, column and file name comes from a static string table built
 * once when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;

public class TableExporter extends AnalysisTask
{
  /**
   * Prepended with no separator to every per-table export path and to the summary export path;
   * processDirectory passes this field into exportTables.
   */
  public String exportPrefix = "";
  /**
   * Static, so all instances share it; each method copies it into a local guardValue at entry, and
   * only a zero value runs the normal export path.
   */
  public static int guard;



  public TableExporter()
  {
    // Sets the inherited name and maxLength; a nonzero guard also bumps the shared AppContext2
    // counter that accepts checks on failure.
    int guardValue = guard;
    name = lookupStrings[35];
    maxLength = 1024;
    if (guardValue != 0)
    {
      AppContext2.guardCounter++;
    }
  }


  @Override
  protected void afterRead()
  {
  }


  /**
   * Runs one project's export against the given data source; any exception is handed to
   * ExceptionMonitor, so a failing project never stops the directory scan in accepts.
   */
  public void exportTables(String exportPrefix, String primaryName, DataSource2 cp, ItemContext progListener)
  {
    int guardValue = guard;
    try
    {
      // The two base tables are queried first because both are validated and stored before any
      // per-table export.
      Table_Abstract baseTable = cp.query(
          lookupStrings[19],
          lookupStrings[18], Pecos.MaxQueryRowCount);
      Table_Abstract combinedTable = cp.query(
          lookupStrings[14],
          lookupStrings[21], Pecos.MaxQueryRowCount);

      // one result row per exported project
      int index = -9999;
      // With no summary table, index stays -9999 and every later index >= 0 check skips the count
      // cells, while the exports still run.
      if (guardValue != 0)
      {
        resultTable.putString(index, nameColumn, primaryName);
      }
      else if (resultTable != null)
      {
        // Appends a fresh summary row; its index is reused below for all five count cells, so one
        // project fills exactly one row.
        index = resultTable.row_increment();
        resultTable.putString(index, nameColumn, primaryName);
      }
      String primaryPrefix = exportPrefix + "";

      // The status update, validation and storing happen before the five queries, so the stored
      // tables exist when those queries run.
      if (guardValue == 0)
      {
        if (progListener != null)
          progListener.setStatus(lookupStrings[22]);

        // validate and store both base tables
        CodeValidator.validate(combinedTable);
        // Both tables are stored under the same name; combinedTable is stored first, then
        // baseTable.
        cp.storeTable(combinedTable, lookupStrings[23]);

        CodeValidator.validate(baseTable);
        cp.storeTable(baseTable, lookupStrings[23]);
      }

      // -----  first table  --------------------------------

      String tablename = primaryTablePrefix + lookupStrings[20] + tableSuffix;
      // Each of the five steps follows the same pattern: build a name from a prefix field and a
      // lookup entry, query it, write its row count into its own summary column, and export it
      // only if it has rows.
      Table_Abstract dataTable = cp.query(
          lookupStrings[19],
          tablename, Pecos.MaxQueryRowCount);

      int count = index;
      if (guardValue == 0)
      {
        if (index >= 0)
          resultTable.putInt(index, primaryRowsColumn, dataTable.row_count());
        // count is overwritten by each table in turn, so the export test after the if block sees
        // only the fifth table's row count.
        count = dataTable.row_count();
        if (count > 0)
          dataTable.exportColumn(primaryPrefix + primaryName + lookupStrings[9]);

        // -----  second table  --------------------------------

        tablename = secondaryTablePrefix + lookupStrings[17];
        dataTable = cp.query(
            lookupStrings[19],
            tablename, Pecos.MaxQueryRowCount);

        if (index >= 0)
          resultTable.putInt(index, secondaryRowsColumn, dataTable.row_count());
        count = dataTable.row_count();
        if (count > 0)
          dataTable.exportColumn(primaryPrefix + primaryName + lookupStrings[12]);

        // -----  third table  --------------------------------

        tablename = tertiaryTablePrefix + lookupStrings[10];
        dataTable = cp.query(
            lookupStrings[19],
            tablename, Pecos.MaxQueryRowCount);

        if (index >= 0)
          resultTable.putInt(index, tertiaryRowsColumn, dataTable.row_count());
        count = dataTable.row_count();
        if (count > 0)
          dataTable.exportColumn(primaryPrefix + primaryName + lookupStrings[13]);

        // -----  fourth table  -------------------------

        tablename = primaryTablePrefix + lookupStrings[8] + tableSuffix;
        // The fourth and fifth tables use a different first query argument from the first three.
        dataTable = cp.query(
            lookupStrings[14],
            tablename, Pecos.MaxQueryRowCount);

        if (index >= 0)
          resultTable.putInt(index, quaternaryRowsColumn, dataTable.row_count());
        count = dataTable.row_count();
        if (count > 0)
          dataTable.exportColumn(primaryPrefix + primaryName + lookupStrings[16]);

        // -----  fifth table  -------------------------

        tablename = secondaryTablePrefix + lookupStrings[11];
        dataTable = cp.query(
            lookupStrings[14],
            tablename, Pecos.MaxQueryRowCount);

        if (index >= 0)
          resultTable.putInt(index, finalRowsColumn, dataTable.row_count());
        count = dataTable.row_count();
      }
      // This export covers the fifth table; it stays outside the guard block, and with a zero
      // guard count holds that table's rows, e.g. 0 rows means no file is written.
      if (count > 0)
        dataTable.exportColumn(primaryPrefix + primaryName + lookupStrings[15]);
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
    }
  }


  // ----------------------- process one project directory  ---------------------------------

 protected void processDirectory(ItemContext progListener, String primaryName)
  {
    int guardValue = guard;
    try
    {
      String topPath = primaryName;
      DataSource2 cp;

      if (guardValue == 0)
      {
        // One directory name, compared ignoring case, is skipped entirely, so it gets no summary
        // row.
        if (primaryName.equalsIgnoreCase(lookupStrings[2]))
          return;

        progListener.setMessage(lookupStrings[6] + primaryName);
        progListener.setStatus(lookupStrings[5]);

        System.out.println(lookupStrings[6] + primaryName);
        // topPath now holds the open project's name and is used only for the comparison below.
        topPath = AppContext2.getInstance().getProjectName();
      }

      // the currently open project reuses its column manager
      if (guardValue == 0 && topPath.equalsIgnoreCase(primaryName))
      {
        cp = AppContext2.getInstance().getColumnManager();
      }
      else
      {
        if (guardValue == 0)
          topPath = SharedApplicationData.staticsProjectPath();
        String projectPath = topPath + "" + primaryName;
        String configurationFile = projectPath + "" + lookupStrings[4];
        ParameterTree dp = new ParameterTree();
        // The project's configuration file supplies cname; string_get is given a second lookup
        // entry, used when the key is absent.
        dp.read(configurationFile);
        String cname = dp.string_get(lookupStrings[3], lookupStrings[7]);

        String managerPath = projectPath + "" + lookupStrings[1] + "" + cname;
        // Opens the data source at the manager path built from the project path, a fixed lookup
        // entry and cname.
        cp = RuntimeConfig.open(false, managerPath + "" + lookupStrings[0]);
      }
      exportTables(exportPrefix, primaryName, cp, progListener);
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
    }
  }


  @Override
  public boolean accepts(ItemContext progListener)
  {
    int guardValue = guard;
    try
    {
      // A new table on each call means a summary never carries rows from an earlier run.
      resultTable = new Table_Memory();

      // The returned column indices are stored in fields because exportTables writes the counts
      // into these columns.
      nameColumn = resultTable.column_append(lookupStrings[25], DataType.Text);
      primaryRowsColumn = resultTable.column_append(lookupStrings[24], DataType.Int);
      secondaryRowsColumn = resultTable.column_append(lookupStrings[27], DataType.Int);
      tertiaryRowsColumn = resultTable.column_append(lookupStrings[28], DataType.Int);
      quaternaryRowsColumn = resultTable.column_append(lookupStrings[30], DataType.Int);
      finalRowsColumn = resultTable.column_append(lookupStrings[29], DataType.Int);

      String path = SharedApplicationData.staticsProjectPath();
      // listFiles returns null when the path is not a readable directory; the loop then throws,
      // and the catch makes accepts return false.
      File[] curIndex = new File(path).listFiles();
      for (int i = 0; i < curIndex.length; i++)
      {
        boolean directory = curIndex[i].isDirectory();
        // A nonzero guard leaves the loop on its first entry, so no project is processed.
        if (guardValue != 0)
          break;
        if (directory)
        {
          processDirectory(progListener, curIndex[i].getName());
        }
        // stop scanning further directories
        if (modified)
          i = 10000000;
      }
      path = exportPrefix + "" + lookupStrings[26];
      // The summary is exported even when no subdirectory was processed, giving a table with
      // columns and no rows.
      resultTable.exportColumn(path);
      return true;
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
      description = err.getMessage();
      enabled = true;
      // When the shared counter is nonzero, the failure increments the static guard, which
      // switches every later call of every instance off the normal path.
      if (AppContext2.guardCounter != 0)
      {
        guardValue++;
        guard = guardValue;
      }
    }
    return false;
  }


  /**
   * Created by accepts; until then it is null, and exportTables records no counts.
   */
  protected Table_Abstract resultTable;
  protected int nameColumn;       // name of the project subdirectory
  protected int primaryRowsColumn;
  protected int secondaryRowsColumn;
  protected int tertiaryRowsColumn;
  protected int quaternaryRowsColumn;
  protected int finalRowsColumn;
  /**
   * These instance initializers read lookupStrings, which the static block has already filled when
   * the class loaded.
   */
  protected String primaryTablePrefix = lookupStrings[34];
  protected String secondaryTablePrefix = lookupStrings[31];
  protected String tertiaryTablePrefix = lookupStrings[32];
  protected String tableSuffix = lookupStrings[33];



  /**
   * Entry 35 is the task name; the other entries are table, column, key and file names used across
   * the class.
   */
  private static final String[] lookupStrings;
  static {
    String[] table = new String[36];
    int dest = 0;
    String data = "";
    // The chain starts at -1, so the default case fills entry 0 first, then cases 0 through 33
    // each fill the next entry and case 34 fills entry 35 and ends the loop.
    int next = -1;
    while (true) {
      int mode = next;
      char[] dataChars = data.toCharArray();
      int len = dataChars.length;
      for (int i = 0; len > i; i++) {
        int key;
        // Each character is XORed with one of five key values picked by its position modulo 5, so
        // the key repeats every five characters.
        switch (i % 5) {
          case 0:
            key = 126;
            break;
          case 1:
            key = 72;
            break;
          case 2:
            key = 110;
            break;
          case 3:
            key = 46;
            break;
          default:
            key = 29;
            break;
        }
        dataChars[i] = (char) (dataChars[i] ^ key);
      }
      // Interning makes equal decoded strings share one instance.
      String s = new String(dataChars).intern();
      // Each case stores the current string at dest, then sets dest, data and next for the
      // following pass; all 36 entries get filled, in index order.
      switch (mode) {
        case 0:
          table[dest] = s;
          dest = 2;
          data = "";
          next = 1;
          continue;
        case 1:
          table[dest] = s;
          dest = 3;
          data = "";
          next = 2;
          continue;
        case 2:
          table[dest] = s;
          dest = 4;
          data = "";
          next = 3;
          continue;
        case 3:
          table[dest] = s;
          dest = 5;
          data = "";
          next = 4;
          continue;
        case 4:
          table[dest] = s;
          dest = 6;
          data = "";
          next = 5;
          continue;
        case 5:
          table[dest] = s;
          dest = 7;
          data = "";
          next = 6;
          continue;
        case 6:
          table[dest] = s;
          dest = 8;
          data = "";
          next = 7;
          continue;
        case 7:
          table[dest] = s;
          dest = 9;
          data = "";
          next = 8;
          continue;
        case 8:
          table[dest] = s;
          dest = 10;
          data = "";
          next = 9;
          continue;
        case 9:
          table[dest] = s;
          dest = 11;
          data = "";
          next = 10;
          continue;
        case 10:
          table[dest] = s;
          dest = 12;
          data = "";
          next = 11;
          continue;
        case 11:
          table[dest] = s;
          dest = 13;
          data = "";
          next = 12;
          continue;
        case 12:
          table[dest] = s;
          dest = 14;
          data = "";
          next = 13;
          continue;
        case 13:
          table[dest] = s;
          dest = 15;
          data = "";
          next = 14;
          continue;
        case 14:
          table[dest] = s;
          dest = 16;
          data = "";
          next = 15;
          continue;
        case 15:
          table[dest] = s;
          dest = 17;
          data = "";
          next = 16;
          continue;
        case 16:
          table[dest] = s;
          dest = 18;
          data = "";
          next = 17;
          continue;
        case 17:
          table[dest] = s;
          dest = 19;
          data = "";
          next = 18;
          continue;
        case 18:
          table[dest] = s;
          dest = 20;
          data = "";
          next = 19;
          continue;
        case 19:
          table[dest] = s;
          dest = 21;
          data = "";
          next = 20;
          continue;
        case 20:
          table[dest] = s;
          dest = 22;
          data = "";
          next = 21;
          continue;
        case 21:
          table[dest] = s;
          dest = 23;
          data = "";
          next = 22;
          continue;
        case 22:
          table[dest] = s;
          dest = 24;
          data = "";
          next = 23;
          continue;
        case 23:
          table[dest] = s;
          dest = 25;
          data = "";
          next = 24;
          continue;
        case 24:
          table[dest] = s;
          dest = 26;
          data = "";
          next = 25;
          continue;
        case 25:
          table[dest] = s;
          dest = 27;
          data = "";
          next = 26;
          continue;
        case 26:
          table[dest] = s;
          dest = 28;
          data = "";
          next = 27;
          continue;
        case 27:
          table[dest] = s;
          dest = 29;
          data = "";
          next = 28;
          continue;
        case 28:
          table[dest] = s;
          dest = 30;
          data = "";
          next = 29;
          continue;
        case 29:
          table[dest] = s;
          dest = 31;
          data = "";
          next = 30;
          continue;
        case 30:
          table[dest] = s;
          dest = 32;
          data = "";
          next = 31;
          continue;
        case 31:
          table[dest] = s;
          dest = 33;
          data = "";
          next = 32;
          continue;
        case 32:
          table[dest] = s;
          dest = 34;
          data = "";
          next = 33;
          continue;
        case 33:
          table[dest] = s;
          dest = 35;
          data = "";
          next = 34;
          continue;
        case 34:
          table[dest] = s;
          break;
        default:
          table[dest] = s;
          dest = 1;
          data = "";
          next = 0;
          continue;
      }
      break;
    }
    lookupStrings = table;
  }
}
