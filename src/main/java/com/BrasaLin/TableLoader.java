/*
 * Static loader that adds a double column to a data table from a fixed-width text file. loadTable
 * maps each row's id to its row number, appends a new column prefilled with -9999, then reads the
 * file line by line and stores each parsed value in the row whose id matches. loadDefaults applies
 * this to two files, using the AppContext's secondary table first and its primary table second.
 * File paths, column names and a message prefix come from a five-entry string table built when the
 * class is initialized.
 */
package com.BrasaLin;

import java.io.BufferedReader;
import java.io.FileReader;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Map.HashMap_Integer;

// =========================================================================
//
//                          TableLoader (utility)
//
// Static utility that reads fixed-column text files and stores their values
// in a new column of a data table, matched to the table's rows by id.
public class TableLoader
{
   /**
    * Five entries: 0 and 1 are the primary and secondary file paths, 2 the duplicate-id message
    * prefix, 3 the new column's name, 4 the id column's name.
    */
   private static final String[] strings;
   
   // Decodes the string table.
   static {
         // Same state loop as in the other classes: starting from state -1 the slots fill 0
         // through 4, and state 3 publishes the array.
         String[] result = new String[5];
         String[] target = result;
         int index = 0;
         String input = "";
         int nextState = -1;
         while (true) {
            int state = nextState;
             char[] chars = input.toCharArray();
             int count = chars.length;
             char[] chars1 = chars;
             for (int pos = 0; (count = count) > pos; pos++) {
                 char[] chars2 = chars1;
                 int pos2 = pos;
                 char ch = chars2[pos2];
                 int key;
                 switch (pos % 5) {
                     case 0 ->
                         key = 25;
                     case 1 ->
                         key = 3;
                     case 2 ->
                         key = 104;
                     case 3 ->
                         key = 82;
                     default ->
                         key = 105;
                 };
                 chars2[pos2] = (char) (ch ^ key);
             }
             String decoded = new String(chars1).intern();
             int pos = count;
            switch (state) {
               case 0:
                  target[index] = decoded;
                  target = result;
                  index = 2;
                  input = "";
                  nextState = 1;
                  continue;
               case 1:
                  target[index] = decoded;
                  target = result;
                  index = 3;
                  input = "";
                  nextState = 2;
                  continue;
               case 2:
                  target[index] = decoded;
                  target = result;
                  index = 4;
                  input = "";
                  nextState = 3;
                  continue;
               case 3:
                  target[index] = decoded;
                  strings = result;
                  break;
               default:
                  target[index] = decoded;
                  target = result;
                  index = 1;
                  input = "";
                  nextState = 0;
                  continue;
            }
            break;
         }
    }

   // Loads both default tables of the application context.
   public static void loadDefaults()
   {
      try { 
         AppContext ctx = AppContext.getInstance();
         // Both loads share one try, so an exception in the first skips the second.
         loadTable(strings[1], ctx.getSecondaryTable()); 
         loadTable(strings[0], ctx.getPrimaryTable()); 
      }
      catch (java.lang.Exception e)
      {
         ExceptionMonitor.add(e);
      }
   }
   
   // Each line of the file holds a row id in characters 12-20 and a value in
   // characters 25-35. The values go into a new column; rows without a
   // matching line keep -9999.
   public static void loadTable(String path, Table_Abstract table)
   {
      // When guardFlag is non-zero, only the first row is mapped, only one row is prefilled and
      // the method returns before reading the file.
      int flag = RuntimeFlags.guardFlag;
      try 
      {
         AppContext ctx = AppContext.getInstance();
         HashMap_Integer lookup = new HashMap_Integer();
         int key = table.column_indexOfColumn(strings[4]);
         int index = 0;
         // Maps each row's id to its row number, reporting duplicate ids.
         while (index < table.row_count())
         {
            int id = table.getInt(index, key);
            // A duplicate id is printed but still overwritten, so it maps to the last row that
            // holds it.
            if (flag == 0 && lookup.containsKey(id))
            {
               System.out.println(strings[2] + id);
            }
            lookup.put(id, index);
            index++;
            if (flag != 0)
            {
               break;
            }
         }
            
         // The index returned here is the column every later write uses.
         index = table.column_append(strings[3], DataType.Double);
            
         int row = 0;
         while (row < table.row_count()) {
            table.putDouble(row, index, -9999.0);
            row++;
            if (flag != 0) return;
         }
            
         BufferedReader reader = new BufferedReader(new FileReader(path));
         String line = reader.readLine();
         while (line != null)
         {
            if (flag != 0)
            {
               return;
            }
            if (line.startsWith("")) 
            {
               // substring uses zero-based positions, taking characters 12 to 19 and 25 to 34. A
               // line shorter than 35 characters, or an id padded with spaces (Integer.parseInt
               // does not trim), throws and ends the whole load in the catch, leaving the column
               // partly filled.
               String idText = line.substring(12, 20);  // Row id.
               String valueText = line.substring(25, 35);  // Value for that row.
               int parsedKey = Integer.parseInt(idText);
               double parsedValue = Double.parseDouble(valueText);
               // Ids in the file that match no table row are skipped without notice.
               if (lookup.containsKey(parsedKey))
               {
                  table.putDouble(lookup.get(parsedKey), index, parsedValue);
               }
            }
            line = reader.readLine();
         }
         // Runs only after the whole file has been read without error; an earlier exception leaves
         // the column appended but this call not made.
         ctx.columnRegistry().updateColumn(table, strings[3]);
      }
      catch (java.lang.Exception e)
      {
         ExceptionMonitor.add(e);
      }
   }
   
}
