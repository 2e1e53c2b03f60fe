/*
 * Walks every subdirectory under the statics project path, opens a data source for each one, and
 * exports filtered query results along with a summary table of row counts per directory.
 * isApplicable creates the summary table and stores its column indexes in fields, then drives
 * scanDirectory, which picks the data source and calls writeEntries to fill one summary row. If
 * summary is still null when writeEntries runs, no counts are recorded. Every literal text comes
 * from the strings table built in the static initializer. Exceptions are passed to
 * ExceptionMonitor and are not rethrown.
 */
package com.BrasaLin;

import java.io.File;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

/**
 * Directory Scanner.
 */
public class DirectoryScanner extends PersistentRecord
{
  /**
   * Reads the shared static dirty counter before setting any fields. Whenever that counter is
   * nonzero, each construction flips the global RuntimeFlags.flowFlag.
   */
  public DirectoryScanner()
  {
    int state = dirty;
    this.name = strings[0];
    this.maxLength = 1024;
    if (state != 0) {
      RuntimeFlags.flowFlag = !RuntimeFlags.flowFlag;
    }
  }
  
  @Override
  protected void onReset() {}
  
  /**
   * Queries both tables with base filters, then validates and stores the second table before the
   * first. It then runs three filtered queries on the first table and two on the second, reusing
   * the same variables. Each result's row count goes into its own summary column, and each
   * non-empty result is exported to outputPrefix + directoryName + a fixed suffix.
   */
  public void writeEntries(String outputPrefix, String directoryName, DataSource2 dataSource, ItemContext listener)
  {
    try
    {
      Table_Abstract firstTable = dataSource.query(strings[28], strings[35], Pecos.MaxQueryRowCount);
      Table_Abstract secondTable = dataSource.query(strings[24], strings[25], Pecos.MaxQueryRowCount);
      // A negative row means no summary row was added, so when summary is null every putInt below
      // is skipped.
      int row = -9999;
      if (this.summary != null)
      {
        row = this.summary.row_increment();
        this.summary.putString(row, this.nameColumn, directoryName);
      }
      // Because this is string concatenation, a null outputPrefix becomes the text "null" instead
      // of throwing.
      String prefix = outputPrefix + "";
      if (listener != null) {
        listener.setStatus(strings[21]);
      }
      // If validation or storing throws, control jumps to the catch, so none of the later queries
      // or exports for this directory run.
      CodeValidator.validate(secondTable);
      dataSource.storeTable(secondTable, strings[32]);
      CodeValidator.validate(firstTable);
      dataSource.storeTable(firstTable, strings[32]);
      // The same primaryFilter/filterSuffix pair appears again for the second table, wrapped
      // around a different middle piece.
      String filter = this.primaryFilter + strings[29] + this.filterSuffix;
      firstTable = dataSource.query(strings[28], filter, Pecos.MaxQueryRowCount);
      if (row >= 0) {
        this.summary.putInt(row, this.firstTablePrimaryColumn, firstTable.row_count());
      }
      // An empty result writes no file, but its count of 0 has already been recorded above.
      if (firstTable.row_count() > 0) {
        firstTable.exportColumn(prefix + directoryName + strings[22]);
      }
      filter = this.secondaryFilter + strings[34];
      firstTable = dataSource.query(strings[28], filter, Pecos.MaxQueryRowCount);
      if (row >= 0) {
        this.summary.putInt(row, this.firstTableSecondaryColumn, firstTable.row_count());
      }
      if (firstTable.row_count() > 0) {
        firstTable.exportColumn(prefix + directoryName + strings[23]);
      }
      filter = this.tertiaryFilter + strings[31];
      firstTable = dataSource.query(strings[28], filter, Pecos.MaxQueryRowCount);
      if (row >= 0) {
        this.summary.putInt(row, this.firstTableTertiaryColumn, firstTable.row_count());
      }
      if (firstTable.row_count() > 0) {
        firstTable.exportColumn(prefix + directoryName + strings[33]);
      }
      filter = this.primaryFilter + strings[30] + this.filterSuffix;
      secondTable = dataSource.query(strings[24], filter, Pecos.MaxQueryRowCount);
      if (row >= 0) {
        this.summary.putInt(row, this.secondTablePrimaryColumn, secondTable.row_count());
      }
      if (secondTable.row_count() > 0) {
        secondTable.exportColumn(prefix + directoryName + strings[27]);
      }
      filter = this.secondaryFilter + strings[26];
      secondTable = dataSource.query(strings[24], filter, Pecos.MaxQueryRowCount);
      if (row >= 0) {
        this.summary.putInt(row, this.secondTableSecondaryColumn, secondTable.row_count());
      }
      if (secondTable.row_count() > 0) {
        secondTable.exportColumn(prefix + directoryName + strings[20]);
      }
    }
    catch (Exception e)
    {
      // The summary row may be left partly filled, because each column is written only after its
      // own query succeeds.
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }
  
  /**
   * Skips one reserved directory name, reports progress to the listener and stdout, and then
   * chooses the data source. A null listener causes a NullPointerException, which the catch below
   * absorbs.
   */
  protected void scanDirectory(ItemContext listener, String directoryName)
  {
    try
    {
      if (directoryName.equalsIgnoreCase(strings[19])) {
        return;
      }
      listener.setMessage(strings[15] + directoryName);
      listener.setStatus(strings[16]);
      System.out.println(strings[15] + directoryName);
      String activeName = AppContext2.getInstance().getProjectName();
      DataSource2 dataSource;
      // The match is case-insensitive. The active project reuses the column manager that is
      // already open instead of opening its file again.
      if (activeName.equalsIgnoreCase(directoryName))
      {
        dataSource = AppContext2.getInstance().getColumnManager();
      }
      else
      {
        // For any other directory, a settings file inside it is read. One value from that file
        // selects the middle segment of the path that gets opened.
        String path = SharedApplicationData.staticsProjectPath();
        path = path + "" + directoryName;
        String settingsPath = path + "" + strings[14];
        ParameterTree settings = new ParameterTree();
        settings.read(settingsPath);
        String value = settings.string_get(strings[17], strings[18]);
        path = path + "" + strings[13];
        path = path + "" + value;
        path = path + "" + strings[12];
        dataSource = RuntimeConfig.open(false, path);
      }
      // Every directory's exports share the same outputPath prefix.
      writeEntries(this.outputPath, directoryName, dataSource, listener);
    }
    catch (Exception e)
    {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }
  
  /**
   * Each call rebuilds the summary from scratch and records the index of each new column in the
   * fields that writeEntries reads. Returns true once the summary has been exported, or false if
   * any exception escapes. In that case the message goes into description and visible is set.
   */
  @Override
  public boolean isApplicable(ItemContext listener)
  {
    try
    {
      this.summary = new Table_Memory();
      this.nameColumn = ((Table_Memory)this.summary).column_append(strings[5], com.SoldeBex.Data.DataType.Text);
      this.firstTablePrimaryColumn = ((Table_Memory)this.summary).column_append(strings[11], com.SoldeBex.Data.DataType.Int);
      this.firstTableSecondaryColumn = ((Table_Memory)this.summary).column_append(strings[8], com.SoldeBex.Data.DataType.Int);
      this.firstTableTertiaryColumn = ((Table_Memory)this.summary).column_append(strings[9], com.SoldeBex.Data.DataType.Int);
      this.secondTablePrimaryColumn = ((Table_Memory)this.summary).column_append(strings[6], com.SoldeBex.Data.DataType.Int);
      this.secondTableSecondaryColumn = ((Table_Memory)this.summary).column_append(strings[7], com.SoldeBex.Data.DataType.Int);
      String path = SharedApplicationData.staticsProjectPath();
      
      // listFiles returns null when the path is not a readable directory. The loop then throws
      // NullPointerException, which leads to the false return.
      File[] files = new File(path).listFiles();
      for (File file : files)
      {
        // Plain files are ignored, and only subdirectories get a summary row.
        if (file.isDirectory()) {
          scanDirectory(listener, file.getName());
        }
        // The modified flag is checked after each entry, so setting it stops the scan early. The
        // rows collected so far are still exported.
        if (this.modified) {
          break;
        }
      }
      path = this.outputPath + "" + strings[10];
      this.summary.exportColumn(path);
      
      return true;
    }
    catch (Exception e)
    {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
      this.description = e.getMessage();
      this.visible = true;
      // dirty grows only while flowFlag is set, and it decides whether later constructions flip
      // that flag.
      if (RuntimeFlags.flowFlag) {
        dirty += 1;
      }
    }
    return false;
  }
  
  /**
   * Field initializers run after the static initializer, so strings is already filled when these
   * filters are assigned.
   */
  public String outputPath = "";
  protected String primaryFilter = strings[1];
  protected String secondaryFilter = strings[4];
  protected String tertiaryFilter = strings[3];
  protected String filterSuffix = strings[2];
  protected Table_Abstract summary;
  protected int nameColumn;
  protected int firstTablePrimaryColumn;
  protected int firstTableSecondaryColumn;
  protected int firstTableTertiaryColumn;
  protected int secondTablePrimaryColumn;
  protected int secondTableSecondaryColumn;
  /**
   * Static, so every instance shares one counter.
   */
  public static int dirty;
  private static final String[] strings;
  
  static
  {
    // Starting with state -1 sends the first pass to the default case.
    String[] decoded = new String[36];int index = 0;
    String value = "";int state = -1;
    decode:
    for (;;)
    {
      // each entry is XOR-decoded with a repeating five-value key
      char[] chars = value.toCharArray();
      for (int k = 0; k < chars.length; k++)
      {
        int key;
        switch (k % 5)
        {
        // The key depends on the character's position modulo 5. For example, the character at
        // position 7 gives 7 % 5 = 2 and is XORed with 91.
        case 0: key = 94;break;
        case 1: key = 3;break;
        case 2: key = 91;break;
        case 3: key = 42;break;
        default: key = 83;
        }
        chars[k] = (char)(chars[k] ^ key);
      }
      // Interning means equal entries share a single String instance.
      value = new String(chars).intern();
      switch (state)
      {
      case 0: 
        // Each case stores the current value at index, then moves both index and state forward by
        // one. The default case fills slot 0, case 0 fills slot 1, and case 34 fills slot 35 and
        // leaves the labeled loop. As a result, each of the 36 slots is assigned exactly once, in
        // order.
        decoded[index] = value;index = 2;value = "";state = 1;break;
      case 1: 
        decoded[index] = value;index = 3;value = "";state = 2;break;
      case 2: 
        decoded[index] = value;index = 4;value = "";state = 3;break;
      case 3: 
        decoded[index] = value;index = 5;value = "";state = 4;break;
      case 4: 
        decoded[index] = value;index = 6;value = "";state = 5;break;
      case 5: 
        decoded[index] = value;index = 7;value = "";state = 6;break;
      case 6: 
        decoded[index] = value;index = 8;value = "";state = 7;break;
      case 7: 
        decoded[index] = value;index = 9;value = "";state = 8;break;
      case 8: 
        decoded[index] = value;index = 10;value = "";state = 9;break;
      case 9: 
        decoded[index] = value;index = 11;value = "";state = 10;break;
      case 10: 
        decoded[index] = value;index = 12;value = "";state = 11;break;
      case 11: 
        decoded[index] = value;index = 13;value = "";state = 12;break;
      case 12: 
        decoded[index] = value;index = 14;value = "";state = 13;break;
      case 13: 
        decoded[index] = value;index = 15;value = "";state = 14;break;
      case 14: 
        decoded[index] = value;index = 16;value = "";state = 15;break;
      case 15: 
        decoded[index] = value;index = 17;value = "";state = 16;break;
      case 16: 
        decoded[index] = value;index = 18;value = "";state = 17;break;
      case 17: 
        decoded[index] = value;index = 19;value = "";state = 18;break;
      case 18: 
        decoded[index] = value;index = 20;value = "";state = 19;break;
      case 19: 
        decoded[index] = value;index = 21;value = "";state = 20;break;
      case 20: 
        decoded[index] = value;index = 22;value = "";state = 21;break;
      case 21: 
        decoded[index] = value;index = 23;value = "";state = 22;break;
      case 22: 
        decoded[index] = value;index = 24;value = "";state = 23;break;
      case 23: 
        decoded[index] = value;index = 25;value = "";state = 24;break;
      case 24: 
        decoded[index] = value;index = 26;value = "";state = 25;break;
      case 25: 
        decoded[index] = value;index = 27;value = "";state = 26;break;
      case 26: 
        decoded[index] = value;index = 28;value = "";state = 27;break;
      case 27: 
        decoded[index] = value;index = 29;value = "";state = 28;break;
      case 28: 
        decoded[index] = value;index = 30;value = "";state = 29;break;
      case 29: 
        decoded[index] = value;index = 31;value = "";state = 30;break;
      case 30: 
        decoded[index] = value;index = 32;value = "";state = 31;break;
      case 31: 
        decoded[index] = value;index = 33;value = "";state = 32;break;
      case 32: 
        decoded[index] = value;index = 34;value = "";state = 33;break;
      case 33: 
        decoded[index] = value;index = 35;value = "";state = 34;break;
      case 34: 
        decoded[index] = value;break decode;
      default: 
        decoded[index] = value;index = 1;value = "";state = 0;
      }
    }
    // The table is published only after every slot has been assigned.
    strings = decoded;
  }
}
