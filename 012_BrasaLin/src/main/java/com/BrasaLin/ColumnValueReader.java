/*
 * Builds a one-line text summary of a row from one of two tables obtained from a ControlFlags2
 * source. The constructor looks up a shared value column and a per-table secondary column in each
 * table once, keeping -1 for any column it cannot find. toString asks the source for the current
 * RangeInfo, picks the secondary or primary table from its flag, checks the row index against that
 * table's row count, and joins the formatted double and int from the getters with fixed text
 * pieces. The getters return 0 instead of reading when a needed column index is -1.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnValueReader
{
   ControlFlags2 source;

   Table_Abstract primaryTable;
   Table_Abstract secondaryTable;
   String columnName;
   int     secondaryColumnIndex;
   int     primaryColumnIndex;
   int     secondaryAltIndex;
   int     primaryAltIndex;

   public ColumnValueReader(ControlFlags2 source)
   {
      // Set before the try block, so a lookup that throws, or the early return when a table is
      // missing, leaves every unresolved index at -1 and the getters then return 0.
      secondaryColumnIndex = primaryColumnIndex = secondaryAltIndex = primaryAltIndex = -1;
      try{
      this.source = source;
      primaryTable = source.getPrimaryTable();
      secondaryTable = source.getSecondaryTable();

      // The same column name is looked up in both tables; the secondary-column names differ per
      // table (entries 9 and 7).
      columnName = strings[ 8 ];

      // both tables are required
      if (secondaryTable == null || primaryTable == null)
         return;

      boolean hasColumn = secondaryTable.column_exists(columnName);
      if (hasColumn)
         secondaryColumnIndex = secondaryTable.column_indexOfColumn(columnName);

      hasColumn = primaryTable.column_exists(columnName);
      if (hasColumn)
         primaryColumnIndex = primaryTable.column_indexOfColumn(columnName);

      hasColumn = secondaryTable.column_exists(strings[9]);
      if (hasColumn)
         secondaryAltIndex = secondaryTable.column_indexOfColumn(strings[9]);

      hasColumn = primaryTable.column_exists(strings[7]);

      if (!hasColumn)
         return;

      primaryAltIndex = primaryTable.column_indexOfColumn(strings[7]);
      }catch(Exception ex){ExceptionMonitor.add(ex);}
   }

   @Override
   public String toString()
   {
      try{
      RangeInfo range = source.getRangeInfo();

      // booleanValue throws on a null flag, and that failure ends in the catch below and returns
      // entry 0.
      if (range.useSecondary.booleanValue())
      {
         int rowCount = source.getSecondaryRowCount();
         // An index below 0 or at or past the row count skips to the fallback text at the end; for
         // 5 rows, only indices 0 to 4 are read.
         if (range.index >= 0 && range.index < rowCount)
         {
            double secondaryValue = getSecondaryDouble(range.index);
            int    secondaryAlt   = getSecondaryInt(range.index);
            // The double is formatted with the pattern from entry 1, and the int is appended in
            // decimal.
            return strings[4] + String.format(strings[1], secondaryValue) + strings[2] + Integer.toString(secondaryAlt);
         }
      }
      else
      {
         int rowCount = source.getPrimaryRowCount();
         if (range.index >= 0 && range.index < rowCount)
         {
            double primaryValue = getPrimaryDouble(range.index);
            int    primaryAlt   = getPrimaryInt(range.index);
            return strings[3] + String.format(strings[1], primaryValue) + strings[6] + Integer.toString(primaryAlt);
         }
      }

      // Reached when the index is out of range for the chosen table.
      return strings[5];
      }catch(Exception ex){ExceptionMonitor.add(ex);return strings[0];}
   }

   public int getSecondaryInt(int index) throws Exception
   {
      // Needs both resolved indices; if either is -1 the result is 0 without touching the table.
      return secondaryColumnIndex >= 0 && secondaryAltIndex >= 0 ? secondaryTable.getInt(index, secondaryAltIndex) : 0;
   }

   public double getSecondaryDouble(int index) throws Exception
   {
      return secondaryColumnIndex >= 0 ? secondaryTable.getDouble(index, secondaryColumnIndex) : 0;
   }

   public int getPrimaryInt(int index) throws Exception
   {
      return secondaryColumnIndex >= 0 && primaryAltIndex >= 0 ? primaryTable.getInt(index, primaryAltIndex) : 0;
   }

   public double getPrimaryDouble(int index) throws Exception
   {
      // Returns 0 when the value column was not found in the primary table.
      return primaryColumnIndex >= 0 ? primaryTable.getDouble(index, primaryColumnIndex) : 0;
   }

   private static final String[] strings;

   // string table, each entry XOR-masked with a repeating five-value key
   static
   {
      String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
      strings = new String[encoded.length];
      for (int index = 0; index < encoded.length; ++index)
      {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; ++pos)
         {
            int mask;
            switch (pos % 5)
            {
            case 0:  mask = 74; break;
            case 1:  mask = 32; break;
            case 2:  mask = 9;  break;
            case 3:  mask = 74; break;
            default: mask = 47; break;
            }
            // Each entry is unmasked independently, restarting at the first key value; position 4
            // of any entry uses the default mask 103.
            chars[pos] ^= mask;
         }
         strings[index] = new String(chars).intern();
      }
   }
}
