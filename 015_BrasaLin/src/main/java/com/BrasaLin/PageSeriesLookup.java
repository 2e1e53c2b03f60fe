/*
 * Builds a one-line text description of the entry currently selected in a Flags2 source, using a
 * numeric value and a page number from either its secondary or its primary table. The constructor
 * looks up column indexes once, by header names kept in the class's string table, and leaves -1
 * where a column is missing. The getters then read cells by row through those cached indexes and
 * return 0 when their guarding index is unset. toString picks the table from the entry's
 * useSecondary flag and checks the entry index against that table's count. Exceptions are passed
 * to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;


public class PageSeriesLookup
{
  Flags2 source;
  Table_Abstract primarySeries;
  Table_Abstract secondarySeries;
  String key;
  /**
   * A value of -1 means the constructor did not find that column; the getters test an index before
   * they read a cell.
   */
  int secondaryKeyIndex = -1;
  int primaryKeyIndex = -1;
  int secondaryRangeIndex = -1;
  int primaryRangeIndex = -1;
  private static final String[] strings;
  
  public PageSeriesLookup(Flags2 source)
  {
    try
    {
      this.source = source;
      this.primarySeries = source.getPrimarySeries();
      this.secondarySeries = source.getSecondarySeries();
      this.key = strings[8];
      // Columns are looked up only when both tables exist; if either is null every index stays -1,
      // so all four getters return 0.
      if ((this.secondarySeries != null) && (this.primarySeries != null))
      {
        if (this.secondarySeries.hasColumn(this.key)) {
          this.secondaryKeyIndex = this.secondarySeries.getColumnIndex(this.key);
        }
        if (this.primarySeries.hasColumn(this.key)) {
          this.primaryKeyIndex = this.primarySeries.getColumnIndex(this.key);
        }
        // The secondary and primary range columns are found under different string-table names,
        // while both key columns share the name in key.
        if (this.secondarySeries.hasColumn(strings[9])) {
          this.secondaryRangeIndex = this.secondarySeries.getColumnIndex(strings[9]);
        }
        if (this.primarySeries.hasColumn(strings[7])) {
          this.primaryRangeIndex = this.primarySeries.getColumnIndex(strings[7]);
        }
      }
    }
    catch (Exception ex)
    {
      // A failure partway through leaves the remaining indexes at -1, but the object is still
      // built and usable.
      ExceptionMonitor.add(ex);
    }
  }
  
  @Override
  public String toString()
  {
    try
    {
      Entry value = this.source.getEntry();
      // useSecondary is a Boolean, so a null value throws on unboxing, lands in the catch and
      // yields strings[2].
      if (value.useSecondary.booleanValue())
      {
        int pages = this.source.getSecondaryCount();
        // The index must lie in [0, count) of the chosen table; for example, with 5 secondary rows
        // an index of 5 or -1 falls through to strings[4].
        if ((value.index >= 0) && (value.index < pages))
        {
          double low = getLowValue(value.index);
          int lowPage = getLowIndex(value.index);
          // The title joins a fixed prefix, the value formatted by the pattern in strings[1], a
          // separator and the page number.
          String title = strings[6] + String.format(strings[1], new Object[] { Double.valueOf(low) }) + strings[5] + Integer.toString(lowPage);
          
          return title;
        }
      }
      else
      {
        int pages = this.source.getPrimaryCount();
        if ((value.index >= 0) && (value.index < pages))
        {
          double high = getHighValue(value.index);
          int highPage = getHighIndex(value.index);
          String title = strings[3] + String.format(strings[1], new Object[] { Double.valueOf(high) }) + strings[0] + Integer.toString(highPage);
          
          return title;
        }
      }
      // Reached when the entry index is outside the selected table's range.
      return strings[4];
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
    // Reached only after an exception has been recorded.
    return strings[2];
  }
  
  /**
   * Reads the page number of a secondary row from the secondary range column; it returns 0 when
   * the secondary key column is absent.
   */
  public int getLowIndex(int key)
    throws Exception
  {
    int rc = 0;
    if (this.secondaryKeyIndex >= 0) {
      rc = this.secondarySeries.getInt(key, this.secondaryRangeIndex);
    }
    return rc;
  }
  
  /**
   * Reads a double from the secondary key column at row key, or returns 0.0 if that column was not
   * found.
   */
  public double getLowValue(int key)
    throws Exception
  {
    double rc = 0.0D;
    if (this.secondaryKeyIndex >= 0) {
      rc = this.secondarySeries.getDouble(key, this.secondaryKeyIndex);
    }
    return rc;
  }
  
  /**
   * Reads the page number of a primary row from the primary range column; its guard tests the
   * secondary key index, so it returns 0 when that column is absent.
   */
  public int getHighIndex(int key)
    throws Exception
  {
    int rc = 0;
    if (this.secondaryKeyIndex >= 0) {
      rc = this.primarySeries.getInt(key, this.primaryRangeIndex);
    }
    return rc;
  }
  
  /**
   * Reads a double from the primary key column at row key, or returns 0.0 when that column is
   * absent.
   */
  public double getHighValue(int key)
    throws Exception
  {
    double rc = 0.0D;
    if (this.primaryKeyIndex >= 0) {
      rc = this.primarySeries.getDouble(key, this.primaryKeyIndex);
    }
    return rc;
  }
  
  // decodes the string table
  static
  {
    // Each pass unmasks the current s with an XOR key that repeats every five characters, stores
    // the result, then loads the input for the next index.
    String[] rawStrings = new String[10];
    String s = "";
    for (int rawIndex = 0; rawIndex < rawStrings.length; rawIndex++)
    {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        char c = chars[i];
        switch (i % 5)
        {
        case 0: 
          chars[i] = ((char)(c ^ 0x5F));
          break;
        case 1: 
          chars[i] = ((char)(c ^ 0x2E));
          break;
        case 2: 
          chars[i] = ((char)(c ^ 0x16));
          break;
        case 3: 
          chars[i] = ((char)(c ^ 0x49));
          break;
        default: 
          chars[i] = ((char)(c ^ 0x42));
        }
      }
      rawStrings[rawIndex] = new String(chars).intern();
      switch (rawIndex)
      {
      case 0: 
        s = "";
        break;
      case 1: 
        s = "";
        break;
      case 2: 
        s = "";
        break;
      case 3: 
        s = "";
        break;
      case 4: 
        s = "";
        break;
      case 5: 
        s = "";
        break;
      case 6: 
        s = "";
        break;
      case 7: 
        s = "";
        break;
      case 8: 
        s = "";
      }
    }
    strings = rawStrings;
  }
}
