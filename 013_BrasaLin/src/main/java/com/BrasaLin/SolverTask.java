/*
 * Updates a table column for each dataset row whose f value lies strictly between -300 and 300.
 * The new value is the row's t value plus a fraction of its f value, floored at 0. The fraction is
 * the setting field parsed by IntParser.parseBounded with the arguments 50, 10 and 100, then
 * scaled by 0.01. Each result is printed, written to the owner's table at the row's mapped index
 * and the named column, and added to results(). recalculateLoads works on the main index map and
 * table, and recalculateLoadsAlt on the alternate ones under another group key.
 */
package com.BrasaLin;

import com.ColumnUtil;
import com.DataRow;
import com.DataTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.IndexMap;
import com.IntParser;

public class SolverTask extends BaseSolver implements SolverInfo
{
  @Override
  public String getTitle()
  {
    return strings[9];
  }
  @Override
  public String getUnit()
  {
    return strings[7];
  }
  @Override
  public String getDescription()
  {
    return strings[8];
  }
  @Override
  public boolean isEnabled()
  {
    return true;
  }
  public SolverTask()
  {
    super( 1000 );
  }


  @Override
  public void recalculateLoads()
  {
    try
    { 
      // An empty dataset returns before the owner's table is looked up or written.
      if( dataset.size() < 1 ) return;
      AppContext owner = AppContext.current();
      String colName = ColumnUtil.name( columnKey );
      dataset.context().indexOf(
        strings[6], strings[4] );
      int fIdx = dataset.context().indexOf(
        strings[2], strings[5] );
      int tIdx2 = dataset.context().indexOf(
        strings[6], strings[1] );
      IndexMap map = owner.indexMap();
      DataTable target = owner.table();
      // The 0.01 factor turns the parsed percentage into a fraction, so a parsed 50 gives 0.5.
      double range = 0.01*IntParser
        .parseBounded( setting, 50.0, 10.0, 100.0 );
      int column = target.columnIndex( colName );
      for( int k=0; k < dataset.size(); k++ )
      {
        DataRow row = dataset.row( k );
        // The row's id is mapped to the row index in the target table, which need not match k.
        int rowIdx = map.indexFor( row.id );
        double fValue = row.record().doubleAt(fIdx);
        double tValue = row.record().doubleAt(tIdx2);
        // Rows outside the open interval are skipped, so their target cells keep their old value
        // and they are neither printed nor recorded.
        boolean othersDominate = true
          && fValue > -300
          && fValue < 300;
        if( othersDominate )
        {
          // Example: with range 0.5, fValue 100 and tValue 20 the result is 70. With tValue -80
          // the sum is -30, which is raised to 0.
          double takeMin = Math.max( range*fValue
          + tValue, 0 );
          String report = String.format(
            strings[3], row
            .id, tValue, fValue, takeMin );
          System.out.println( report );
          target.set( rowIdx, column, takeMin );
          results().add( strings[6], colName, row.id, takeMin );
        }
      }
    } catch( Exception e_ ) {
      // An exception ends the loop, and rows already written keep their new values.
      ExceptionMonitor.add( e_ );
    }
  }


  /**
   * Uses the same rule as recalculateLoads, but on the alternate map and table and under a
   * different group key. Swapping the order of the two terms gives the same sum.
   */
  @Override
  public void recalculateLoadsAlt()
  {
    try
    {
      if( dataset.size() < 1 ) return;
      AppContext owner = AppContext.current();
      String colName = ColumnUtil.name( columnKey );
      dataset.context().indexOf(
        strings[0], strings[4] );
      int fIdx = dataset.context().indexOf(
        strings[2], strings[5] );
      int tIdx2 = dataset.context().indexOf(
        strings[0], strings[1] );
      double range = 0.01*IntParser
        .parseBounded( setting, 50.0, 10.0, 100.0 );
      IndexMap map = owner.indexMapAlt();
      DataTable target = owner.tableAlt();
      int column = target.columnIndex( colName );
      for( int k=0; k < dataset.size(); k++ )
      {
        DataRow row = dataset.row( k );
        int rowIdx = map.indexFor( row.id );
        double fValue = row.record().doubleAt(fIdx);
        double tValue = row.record().doubleAt(tIdx2);
        boolean othersDominate = true
          && fValue > -300
          && fValue < 300;
        if( othersDominate )
        {
          double takeMin = Math.max( tValue
          + range*fValue, 0 );
          String report = String.format(
            strings[3], row
            .id, tValue, fValue, takeMin );
          System.out.println( report );
          target.set( rowIdx, column, takeMin );
          results().add( strings[0], colName, row.id, takeMin );
        }
      }
    } catch( Exception e_ ) {
      ExceptionMonitor.add( e_ );
    }
  }
  private static final String[] strings;
  // decode the XOR-masked string table
  static
  {
    // Fills the ten slots in order, one per pass. Each state case stores the value and moves to
    // the next index and state, and the last case leaves the loop.
    String[] decoded = new String[10];
    String tmp = "";
    for( int i=0, state=-1;; ) { 
      char[] chars = tmp.toCharArray();
      for( int n=0; n < chars.length; n++ ) {
        int mask;
        switch( n%5 ) {
          case 0: mask = 111; break;
          case 1: mask = 121; break;
          case 2: mask = 36; break;
          case 3: mask = 125; break;
          default: mask = 116; break;
        }
        chars[n] = (char)(chars[n] ^ mask);
      }
      String value = new String( chars ).intern();
      switch( state ) { 
        default: decoded[i] = value; i=1; tmp=""; state=0; continue;
        case 0: decoded[i] = value; i=2; tmp=""; state=1; continue;
        case 1: decoded[i] = value; i=3; tmp=""; state=2; continue;
        case 2: decoded[i] = value; i=4; tmp=""; state=3; continue;
        case 3: decoded[i] = value; i=5; tmp=""; state=4; continue;
        case 4: decoded[i] = value; i=6; tmp=""; state=5; continue;
        case 5: decoded[i] = value; i=7; tmp=""; state=6; continue;
        case 6: decoded[i] = value; i=8; tmp=""; state=7; continue;
        case 7: decoded[i] = value; i=9; tmp=""; state=8; continue;
        case 8: decoded[i] = value; break; 
      }
      break;
    } 
    strings = decoded; 
  }
}
