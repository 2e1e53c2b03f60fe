/*
 * Clears values in a named column that stray from a reference time. For each scanned row it
 * compares the stored float with the time from a TimeSource and writes -9999.0 when the gap
 * exceeds the tolerance.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TargetTracker extends BaseColumnUpdater
{
  public TargetTracker(final String savedAs, final float tolerance, final TimeSource fromPoint)
  {
    super();
    // -9999 means the column has not been looked up yet, and scanStep resolves it once.
    this.mapIndex = -9999;
    try
    {
      this.source = fromPoint;
      // Tolerance is at least 5, so 2 becomes 5.
      this.tolerance = Math.max(tolerance, 5.0f);
      this.key = savedAs;
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
    }
  }
  
  // clears the stored value when it lies outside the tolerance around the reference value
  @Override
  public void scanStep()
	throws Exception
  {
    try
    {
			if (this.mapIndex > 1000)
			{
				return;
			}
      if (this.mapIndex < 0)
      {
				if (this.table.column_exists(this.key))
				{
					this.mapIndex = this.table.column_indexOfColumn(this.key);
				}

				else
				{
          // 100000 marks a missing column, so later steps return at once.
          this.mapIndex = 100000;
				}
      }
      if (this.mapIndex > 1000)
      {
        return;
      }
      final float trueV = this.source.getTime(timeTable, timeRow, (float) timeOffset, true);
      final float minV = trueV - this.tolerance;
      final float maxV = trueV + this.tolerance;
      final float v = this.table.getFloat(row, this.mapIndex);
      // For example, a reference of 100 with tolerance 5 keeps 95 to 105, and 106 is replaced.
      if (v < minV || v > maxV)
      {
        this.table.putFloat(row, this.mapIndex, -9999.0f);
      }
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
    }
  }
  
  @Override
  public void scanFinished()
	throws Exception
	{
	}
  
  protected TimeSource source;
  protected float tolerance;
  protected String key;
  protected int mapIndex;
}
