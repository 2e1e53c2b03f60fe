/*
 * Scan step that compares a float column in the source table with a time from TimeSource and
 * overwrites values outside the window with -9999. When ExceptionMonitor.a is 0, a negative
 * columnIndex is resolved by column name and cached. A missing column sets a sentinel above 1000,
 * so later steps return at once. Errors are logged to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TimeWindowFilter extends RenderBase
{

    public TimeWindowFilter(String columnName, float fTolerance, TimeSource c)
    {
        try
        {
            timeSource = c;

            // The tolerance is never below 5: a requested 2 becomes 5, while 8 stays 8.
            tolerance = Math.max(fTolerance, 5);

            this.columnName = columnName;

        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }


    @Override
    public void scanStep() throws Exception
    {
        int mode = ExceptionMonitor.a;

        try
        {

            if (mode == 0)
            {
                if (columnIndex > 1000)
                {
                    return;
                }

                if (columnIndex < 0)
                {
                    if (sourceTable.column_exists(columnName))
                    {
                        columnIndex = sourceTable.column_indexOfColumn(columnName);
                    }
                    else
                    {
                        // Sentinel above 1000, so this and every later step skips the row.
                        columnIndex = 100000;
                        return;
                    }
                }
            }

            if (columnIndex > 1000)
            {
                return;
            }

            float fTime = timeSource.getTime(xIndex, yIndex, (float) offset, true);
            // Example: time 100 with tolerance 5 gives the window 95..105; a read of 110 is
            // rewritten to -9999, while 100 is kept.
            float fLow = fTime - tolerance;
            float fHigh = fTime + tolerance;

            float fRead = sourceTable.getFloat(row, columnIndex);

            boolean outside = mode == 0
                    ? fRead < fLow || fRead > fHigh
                    : !(fRead <= fLow);

            if (outside)
            {
                sourceTable.putFloat(row, columnIndex, -9999.0F);
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

    }

    @Override
    public void scanFinished() throws Exception
    {

    }

    /**
     * Negative means not yet resolved; values above 1000 mean the column is absent.
     */
    protected int columnIndex = -9999;
    protected float tolerance;
    protected TimeSource timeSource;
    protected String columnName;

}
