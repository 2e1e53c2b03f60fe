/*
 * Attaches a double column to the session's receiver and shot tables, filled from fixed-width text
 * files that are matched on an integer id column. loadAll runs loadFile once per table. loadFile
 * builds an id-to-row map, appends the column filled with a -9999.0 placeholder, and reads the
 * file. It writes each matched value into its row, then saves the table through the session's data
 * store. Errors in either method go to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.FileReader;

public class TableLoader
{
  public static void loadAll()
  {
    try
    {
      ProjectSession session = ProjectSession.getInstance();
      
      loadFile(strings[0], session.receiverTable());
      loadFile(strings[1], session.shotTable());
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
  
  public static void loadFile(String path, Table_Abstract table)
  {
    int v = ChartConfig.flag;
    try
    {
      ProjectSession session = ProjectSession.getInstance();
      
      HashMap_Integer lookups = new HashMap_Integer();
      
      int p = table.column_indexOfColumn(strings[4]);
      for (int i = 0; i < table.row_count(); i++)
      {
        int value = table.getInt(i, p);
        // When v is zero, a repeated id prints a message and its entry is overwritten, so the last
        // row with that id wins; otherwise the first row is stored and the scan ends.
        if ((v != 0) || 
        
          (!lookups.containsKey(value)))
        {
          lookups.put(value, i);
          if (v != 0) {
            break;
          }
        }
        else
        {
          System.out.println(strings[3] + value);
          lookups.put(value, i);
        }
      }
      int col = table.column_append(strings[2], DataType.Double);
      for (int i = 0; i < table.row_count(); i++)
      {
        // Rows whose id never appears in the file keep -9999.0.
        table.putDouble(i, col, -9999.0D);
        if (v != 0) {
          return;
        }
      }
      BufferedReader r = new BufferedReader(new FileReader(path));
      
      String line = r.readLine();
      while (line != null)
      {
        if (v != 0) {
          return;
        }
        if (line.startsWith(""))
        {
          // The empty-prefix test passes for every line. Characters 12 to 19 hold the id and 25 to
          // 34 the value, so a line shorter than 35 characters throws, and the load ends unsaved.
          String idPart = line.substring(12, 20);
          
          String valuePart = line.substring(25, 35);
          
          // parseInt rejects spaces inside the id field, while parseDouble trims them around the
          // value.
          int id = Integer.parseInt(idPart);
          double value = Double.parseDouble(valuePart);
          if (v != 0) {
            break;
          }
          // Ids in the file with no matching table row are ignored.
          if (lookups.containsKey(id)) {
            table.putDouble(lookups.get(id), col, value);
          }
        }
        line = r.readLine();
        if (v != 0) {
          break;
        }
      }
      // The table is saved under the same name as the new column, and only when no earlier step
      // threw.
      session.dataStore().saveTable(table, strings[2]);
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
  
  private static final String[] strings;
  
  // decodes the string table
  static
  {
    String[] decoded = new String[5];
    String[] encoded = { "", "", "", "", "" };
    int[] key = { 80, 66, 12, 73, 86 };
    for (int v = 0; v < encoded.length; v++)
    {
      char[] ca = encoded[v].toCharArray();
      for (int i = 0; i < ca.length; i++) {
        ca[i] = ((char)(ca[i] ^ key[i % 5]));
      }
      decoded[v] = new String(ca).intern();
    }
    strings = decoded;
  }
}
