/*
 * Checks one named column in each scanned row against a time from TimeSource and writes -9999 into
 * cells that fall outside a tolerance window. The column index is looked up once, on the first
 * step, and then cached.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnTolerance extends BaseColumnUpdater
{
   protected TimeSource timeSource;
   protected float tolerance;
   protected String columnName;

   protected int columnIndex = -9999;

   public ColumnTolerance(String column_name, float tolerance, TimeSource timeSource)
   {
      try
      {
         this.timeSource = timeSource;
         // Tolerance has a floor of 5: a request of 2 becomes 5, while 8 stays 8.
         this.tolerance = Math.max(tolerance, 5);
         this.columnName = column_name;
      } catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void scanStep() throws Exception
   {
      try
      {
         if(columnIndex > 1000)
            return;
         // a missing column is remembered as an index above 1000, which disables the check
         if(this.columnIndex < 0) 
            if(table.column_exists(columnName))
               columnIndex = table.column_indexOfColumn(columnName);
            else columnIndex = 100000;
         if(columnIndex > 1000) 
            return;
         // With a sample time of 100 and a tolerance of 5 the window is 95 to 105; a cell holding
         // 106 is replaced by -9999, while 95 or 105 are kept.
         float sample_time = timeSource.getTime(timeTable, timeRow, (float) timeOffset, true);
         float time1 = sample_time - tolerance;
         float time2 = sample_time + tolerance;
         float cell_value = table.getFloat(row, columnIndex);
         if (cell_value < time1 || cell_value > time2)
            table.putFloat(row, columnIndex, -9999);
      } catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void scanFinished() throws Exception
   {
   }
}
