/*
 * Builds a per-bin grid from scanned entries, then writes the grid's value at each row's X/Y into
 * a new Double column of two tables. The constructor resolves the static-value column and
 * initializes the grid, scanStep accumulates one entry at a time, and scanFinished runs last to
 * finalize the grid, fill primaryTable then secondaryTable, register each column and refresh the
 * view.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

// Appends a column of grid values to both tables and displaces the grid
// for entries whose static value and entry value pass the threshold checks
public class ColumnDerivation extends BaseTask2
{
  @Override
  public void scanFinished() throws Exception
  {
    boolean flag = ExceptionMonitor.a != 0;
    try
    {
      Dg.finish(3);
      // Returns the new column's index, and each primary row gets the grid value sampled at its
      // X/Y.
      int column = primaryTable.column_append(m_ColName, DataType.Double);
      int i = 0;
      for (;;)
      {
        if (i < primaryTable.row_count())
        {
          double localDouble1 = primaryTable.getDouble(i, c_Xindex);

          double localDouble2 = primaryTable.getDouble(i, c_Yindex);

          float value = Dg.valueAt(localDouble1, localDouble2);
          primaryTable.putDouble(i, column, value);
          i++;
          if (flag)
            break;
          continue;
        }
        view.getColumnRegistry().register(primaryTable, m_ColName);
        // The same variable now holds the secondary table's new column index.
        column = secondaryTable.column_append(m_ColName, DataType.Double);

        break;
      }
      i = 0;
      while (secondaryTable.row_count() > i)
      {

        double localDouble3 = secondaryTable.getDouble(i, e_Xindex);

        double localDouble4 = secondaryTable.getDouble(i, e_Yindex);

        float value = Dg.valueAt(localDouble3, localDouble4);
        secondaryTable.putDouble(i, column, value);
        i++;
        if (flag)
          return;
      }
      view.getColumnRegistry().register(secondaryTable, m_ColName);
      view.refresh();
    }
    catch (Exception localException5)
    {
      ExceptionMonitor.add(localException5);
      throw localException5;
    }
  }

  @Override
  public void scanStep() throws Exception
  {
    boolean flag = ExceptionMonitor.a != 0;
    try
    {
      if (!flag) {
        // The constructor's -999 for a missing column lands here, so such entries add nothing.
        if (m_nStatGridDataToGetColumn < 0) {
          return;
        }
      }
      float value =
        entryTable.getFloat(m_nEntry, m_nStatGridDataToGetColumn);
      if (flag)
      {
        // a NaN static value counts as above the limit
        if (!(value <= 7.0F))
          return;
      }
      else
      {
        // Entries count only with a static value of at least 7 and an entryValue no greater than
        // the threshold.
        if (value < 7.0F)
          return;
        if (entryValue > m_lStaticValueThreshold)
          return;
      }

      // For example, entryValue 4 and static value 8 give 1000 * 0.5 = 500, added at
      // (m_fGridspanY, m_fGridspanX) with weight 1.
      float amount = 1000.0F * (float) (entryValue / value);
      Dg.accumulate(m_fGridspanY, m_fGridspanX, amount, 1.0F);
    }
    catch (Exception localException2)
    {
      ExceptionMonitor.add(localException2);
      throw localException2;
    }
  }

  protected int m_nStatGridDataToGetColumn;
  protected String m_ColName;
  protected double m_lStaticValueThreshold;
  protected BinGeometry Dg;
  public ColumnDerivation(ITraceTable pDataSet, String sStaticValColumn, String sColName, double lStaticValThreshold, double fGridspanY, BinGeometry grid)
    throws Exception
  {
    boolean flag = ExceptionMonitor.a != 0;
    try
    {
      // When flag is set the lookup is skipped and the index is always -999.
      if (!flag && pDataSet.column_exists(sStaticValColumn))
        m_nStatGridDataToGetColumn = pDataSet.column_indexOfColumn(sStaticValColumn);
      else
        m_nStatGridDataToGetColumn = -999;
      m_ColName = sColName;
      Dg = grid;
      // The grid is initialized once here, before any scanStep accumulates into it.
      Dg.initialize();
      m_lStaticValueThreshold = lStaticValThreshold;
    }
    catch (Exception localException2)
    {
      ExceptionMonitor.add(localException2);
      throw localException2;
    }
  }
}
