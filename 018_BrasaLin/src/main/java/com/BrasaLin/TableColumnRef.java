/*
 * Finds one fixed column and two companion columns in the owner's primary and secondary tables
 * once, caches their indexes, and then formats a one-line summary for the row under the owner's
 * cursor. The constructor gets both tables from RenderState. toString uses the secondary table
 * when the cursor is valid and the primary table otherwise, reading a double and an int through
 * the read methods. Lookup and formatting failures are passed to ExceptionMonitor instead of being
 * thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TableColumnRef
{
  RenderState owner;
  Table_Abstract primaryTable;
  Table_Abstract secondaryTable;
  String columnName;
  /**
   * Each index stays -1 when its column is absent or a table is null, and each read method checks
   * an index before it touches a table.
   */
  int secondaryIndex = -1;
  int primaryIndex = -1;
  int secondaryAltIndex = -1;
  int primaryAltIndex = -1;
  
  private static final String[] decodedStrings;
  // XOR-decodes the obfuscated string table
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
    decodedStrings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int key;
        // The key cycles through five values, so position 5 uses the same key as position 0
        // because 5 % 5 == 0.
        switch (pos % 5) {case 0: 
          key = 63; break;case 1:  key = 92; break;case 2:  key = 20; break;case 3:  key = 64; break; default:  key = 101;
        }
        chars[pos] = (char)(chars[pos] ^ key);
      }
      decodedStrings[index] = new String(chars).intern();
    }
  }
  
  public TableColumnRef(RenderState owner)
  {
    try
    {
      this.owner = owner;
      primaryTable = owner.getPrimaryTable();
      this.secondaryTable = owner.getSecondaryTable();
      columnName = decodedStrings[0];
      // Both tables must be present; if either is null, no lookup runs and all four indexes keep
      // -1.
      if ((this.secondaryTable != null) && (primaryTable != null)) {
        if (this.secondaryTable.column_exists(columnName)) {
          secondaryIndex = this.secondaryTable.column_indexOfColumn(columnName);
        }
          
        if (primaryTable.column_exists(columnName)) {
          primaryIndex = primaryTable.column_indexOfColumn(columnName);
        }
          
        if (this.secondaryTable.column_exists(decodedStrings[2])) {
          secondaryAltIndex = this.secondaryTable.column_indexOfColumn(decodedStrings[2]);
        }
          
        if (primaryTable.column_exists(decodedStrings[1])) {
          primaryAltIndex = primaryTable.column_indexOfColumn(decodedStrings[1]);
        }
      }
    } catch (Exception ex) { ExceptionMonitor.add(ex);
    }
  }
  
  @Override
  public String toString()
  {
    try {
      Cursor cursor = owner.getCursor();
      // A valid cursor is checked against getRowCount and reads the secondary table; an invalid
      // one is checked against getAltRowCount and reads the primary table.
      if (cursor.valid.booleanValue()) {
        int rowCount = owner.getRowCount();
        // The row must lie in [0, rowCount); with 10 rows, position 10 skips this branch and falls
        // through to the fallback string.
        if ((cursor.position >= 0) && (cursor.position < rowCount)) {
          double doubleValue = readSecondaryDouble(cursor.position);
          int intValue = readSecondaryInt(cursor.position);
          return decodedStrings[8] + String.format(decodedStrings[6], new Object[] { Double.valueOf(doubleValue) }) + decodedStrings[5] + Integer.toString(intValue);
        }
      } else {
        int rowCount2 = owner.getAltRowCount();
        if ((cursor.position >= 0) && (cursor.position < rowCount2)) {
          double doubleValue = readPrimaryDouble(cursor.position);
          int intValue = readPrimaryInt(cursor.position);
          return decodedStrings[7] + String.format(decodedStrings[6], new Object[] { Double.valueOf(doubleValue) }) + decodedStrings[9] + Integer.toString(intValue);
        }
      }
      // This line is reached when the cursor position is out of range for the chosen table, while
      // an exception returns the other string below.
      return decodedStrings[4];
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
    return decodedStrings[3];
  }
  
  public int readSecondaryInt(int row)
    throws Exception
  {
    int val = 0;
    if (secondaryIndex >= 0)
      val = secondaryTable.getInt(row, secondaryAltIndex);
    return val;
  }
  
  public double readSecondaryDouble(int row)
    throws Exception
  {
    // Gives 0.0 when the column was not found, so a missing column shows as zero and does not
    // cause a failure.
    double val = 0.0D;
    if (this.secondaryIndex >= 0)
      val = this.secondaryTable.getDouble(row, this.secondaryIndex);
    return val;
  }
  
  public int readPrimaryInt(int row)
    throws Exception
  {
    int val = 0;
    if (this.secondaryIndex >= 0)
      val = primaryTable.getInt(row, primaryAltIndex);
    return val;
  }
  
  public double readPrimaryDouble(int row)
    throws Exception
  {
    double val = 0.0D;
    if (this.primaryIndex >= 0)
      val = primaryTable.getDouble(row, this.primaryIndex);
    return val;
  }
}
