/*
 * Writes the current trace table to a text file in a project subdirectory. execute reads a file
 * name from the settings store and builds the path from the directory and a fixed suffix. It
 * writes one header line of column names, with a suffix added for Int, Float and Double columns,
 * then one line of cell strings per row, reporting progress every 1000 rows. The table comes from
 * the AppContext singleton's current data. Any exception is handed to ExceptionMonitor and
 * recorded in errorMessage and hasError.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TableTextExporter
  extends AbstractTask
{
  public TableTextExporter()
  {
    doGenerateOutput = true;
    parMessage2 = sa[0];
    exporterSuccess = false;
    hashtagHeadersThreshold = 512;
  }
  
  @Override
  protected void prepare() {}
  
  @Override
  public boolean execute(ProgressListener l)
  {
    // read once; a non-zero value cuts the export short
    int flag = skipFlag;
    try
    {
      String fileName = SettingsStore.string_get(
        sa[6], sa[8]);
      
      AppContext appContext = AppContext.getInstance();
      ITraceTable table = appContext.currentData().traceTable();
      
      String directory = Tools_FileSystem.confirmSubDirectoryExists(
        appContext.projectPath(), 
        sa[3]);
      
      String filePath = directory + "" + 
        fileName + 
        sa[1];
      
      l.setStatus(sa[4]);
      
      BufferedWriter w = new BufferedWriter(new FileWriter(filePath));
      // Set false only when the flag stops the header loop, so the header's line break is written
      // only after every column name.
      boolean headerComplete = true;
      for (int i = 0; i < table.column_count(); i++)
      {
        if (flag != 0) {
          headerComplete = false;
          break;
        }
        String columnName = table.column_name(i);
        
        if (i >= 1) {
          w.write("");
        }
        // These are separate ifs, but a column has one type, so at most one suffix is added;
        // columns of any other type keep the plain name.
        if (table.column_type(i) == DataType.Int)
        {
          columnName = 
            columnName + 
            sa[2];
        }
        if (table.column_type(i) == DataType.Float) {
          columnName = 
            columnName + 
            sa[7];
        }
        if (table.column_type(i) == DataType.Double) {
          columnName = 
            columnName + 
            sa[5];
        }
        w.write(columnName);
      }
      if (headerComplete) {
        w.newLine();
      }
      for (int i = 0; i < table.rowCount(); i++)
      {
        if (flag != 0) {
          return false;
        }
        for (int j = 0; j < table.column_count(); j++)
        {
          if (j >= 1) {
            w.write("");
          }
          w.write(table.getString(i, j));
        }
        w.newLine();
        // Example: with 5000 rows, row 1000 reports 100 * 1000 / 5001, about 20.0. The +1 keeps
        // the divisor non-zero and the value below 100.
        if (i % 1000 == 0) {
          l.setProgress(100.0D * i / (table.rowCount() + 1L));
        }
      }
      w.close();
      
      return true;
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      errorMessage = e.getMessage();
      hasError = true;
    }
    return false;
  }
  
  /**
   * Static, so one value is shared by every instance; execute copies it once at the start.
   */
  public static int skipFlag = 0;
  private static final String[] sa;
  static
  {
    // Fills the nine slots in order. Each pass XORs the current string's characters with a key
    // that cycles through five values by position, then stores the result at index, and the switch
    // advances index and state. State -1 stores slot 0, and state 7 stores slot 8 and ends the
    // loop.
    String[] strings = new String[9];int index = 0;int state = -1;String str = "";for (;;)
    {
      char[] chars = str.toCharArray();
      for (int i2 = 0; chars.length > i2; i2++)
      {
        int key;
        switch (i2 % 5)
        {
        case 0: 
          key = '<';
          break;
        case 1: 
          key = 'S';
          break;
        case 2: 
          key = '\023';
          break;
        case 3: 
          key = '\022';
          break;
        default: 
          key = '7';
        }
        chars[i2] = ((char)(chars[i2] ^ key));
      }
      str = new String(chars).intern();switch (state)
      {
      case 0: 
        strings[index] = str;index = 2;str = "";state = 1;
        continue;
      case 1: 
        strings[index] = str;index = 3;str = "";state = 2;
        continue;
      case 2: 
        strings[index] = str;index = 4;str = "";state = 3;
        continue;
      case 3: 
        strings[index] = str;index = 5;str = "";state = 4;
        continue;
      case 4: 
        strings[index] = str;index = 6;str = "";state = 5;
        continue;
      case 5: 
        strings[index] = str;index = 7;str = "";state = 6;
        continue;
      case 6: 
        strings[index] = str;index = 8;str = "";state = 7;
        continue;
      case 7: 
        strings[index] = str;
        break;
      default: 
        strings[index] = str;index = 1;str = "";state = 0;
        continue;
      }
      break;
    }
    sa = strings;
  }
}
