/*
 * Imports a CSV file from a project subdirectory into a newly recreated TraceTable. The header
 * line defines typed columns. Data rows are stored as strings in an in-memory table, which is
 * flushed to the TraceTable every thousand rows. After the last batch, the session reloads its
 * trace table and Messenger broadcasts TraceTableReloaded. A missing file sets failureReason and
 * returns false. An empty file shows an error dialog and returns false. Any exception is recorded,
 * sets failed and returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class CsvImportAction extends WorkerTask
{
  public CsvImportAction()
  {
    ownsResources = true;
    this.name = strings[0];
    ignoreErrors = false;
    priority = 512;
  }
  
  @Override
  protected void onParametersLoaded() {}
  
  @Override
  public boolean execute(IProgressMonitor progressListener)
  {
    int i = BuildFlags.mode;
    try {
      String csvName = AppContext.getInstance().getParameters().string_get(strings[3], strings[13]);
      AppContext session = AppContext.getInstance();
      // The source directory is created under the project path if absent; the file path is that
      // directory, the configured name and the suffix in strings[1].
      String csvSourcePath = Tools_FileSystem.confirmSubDirectoryExists(session.projectPath(), strings[6]);
      
      String csvPath = csvSourcePath + "" + csvName + strings[1];
      if (Tools_FileSystem.exists_file(csvPath))
        progressListener.setMessage_Level1(strings[4]);
      else {
        // This path returns false without setting failed; only the exception handler sets it.
        this.failureReason = strings[7];return false;
      }
      
      BufferedReader reader = new BufferedReader(new FileReader(csvPath));
      
      String line = reader.readLine();
      
      // A null first line means the file has no header, so nothing has been deleted yet and the
      // dialog uses JOptionPane's error message type 0.
      if (line == null)
      {
        reader.close();
        JOptionPane.showMessageDialog(null, strings[2], strings[11], 0);
        
        return false;
      }
      String tablePath = session.projectPath() + "" + strings[12];
      // The session's trace table is released before its directory is deleted and recreated, so
      // the import writes into an empty directory.
      session.releaseTraceTable();
      Tools_FileSystem.deletePathIfExists(tablePath);
      
      String tableRoot = Tools_FileSystem.confirmSubDirectoryExists(session.projectPath(), strings[12]);
      
      Table_Abstract table = new Table_Memory();
      table.setName(strings[13]);
      
      String columnName = line;
      
      ArrayList<String> tokens = Tools_Strings.tokenizer_comma(columnName, true);
      DataType[] columnTypes = new DataType[tokens.size()];
      int columnCount = 0;
      for (String token : tokens)
      {
        // Each header token defaults to Float. A matching suffix picks Double, Float or Int and
        // drops the last two characters of the name. The checks run in that order, so a later
        // match overrides an earlier one.
        DataType type = DataType.Float;
        columnName = token;
        if (token.endsWith(strings[9])) {
          type = DataType.Double;
          columnName = token.substring(0, token.length() - 2);
        }
        if (token.endsWith(strings[8])) {
          type = DataType.Float;
          columnName = token.substring(0, token.length() - 2);
        }
        if (token.endsWith(strings[5])) {
          type = DataType.Int;
          columnName = token.substring(0, token.length() - 2);
        }
        table.column_append(columnName, type);
        columnTypes[(columnCount++)] = type;
      }
      
      TraceTable csvTable = new TraceTable(tableRoot, strings[13], table, 8);
      int rowCount = 0;
      line = reader.readLine();
      while (line != null)
      {
        ArrayList<String> lineTokens = Tools_Strings.tokenizer_improved(line, ',');
        int currentRow = table.row_increment();
        // Cells are filled by position, so a row with fewer tokens than columns leaves its
        // trailing cells unset, and a null or empty token is stored as strings[10].
        for (int i1 = 0; i1 < lineTokens.size(); i1++)
        {
          String lineToken = lineTokens.get(i1);
          if (lineToken == null || lineToken.isEmpty()) {
            table.putString(currentRow, i1, strings[10]);
          }
          else
          {
            table.putString(currentRow, i1, lineToken);
          }
        }
        
        line = reader.readLine();
        
        // Flushing at 1000 rows keeps the in-memory table small: with 2500 data rows it is
        // appended after rows 1000 and 2000, and the last 500 are appended after the loop.
        if (table.row_count() >= 1000) {
          csvTable.appendTable(table);
          table.row_clear(false);
        }
        
        rowCount++;
        
        if (rowCount % 10000 == 0)
        {
          progressListener.setMessage_Level1(strings[14] + Integer.toString(rowCount));
        }
      }
      
      int rows = table.row_count();
      // The leftover partial batch is appended before finishedAppending, which runs once after the
      // last append.
      if (rows >= 1) {
        csvTable.appendTable(table);
        table.row_clear(false);
      }
      csvTable.finishedAppending(null);
      reader.close();
      
      session.reloadTraceTable();
      Messenger.broadcast(Messenger.Message.TraceTableReloaded, null, null);
      
      return true;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      this.failureReason = e.getMessage();
      failed = true;
    }
    return false;
  }
  
  private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), 
    decode(""), decode(""), decode(""), decode("") };

  // Restores the obfuscated string constants.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 57;
          break;
        case 1:
          key = 70;
          break;
        case 2:
          key = 92;
          break;
        case 3:
          key = 16;
          break;
        default:
          key = 40;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
