package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TimeWindowFilter extends RenderBase
{

    public TimeWindowFilter(String columnName, float fTolerance, ChartCanvas c)
    {
        try
        {
            timeSource = c;

            tolerance = Math.max(fTolerance, 5);

            this.columnName = columnName;

        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }


    @Override
    public void process() throws Exception
    {
        int mode = flowMode;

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
                    if (table.column_exists(columnName))
                    {
                        columnIndex = table.column_indexOfColumn(columnName);
                    }
                    else
                    {
                        columnIndex = 100000;
                        return;
                    }
                }
            }

            if (columnIndex > 1000)
            {
                return;
            }

            float fTime = timeSource.getTime(timeIndex, timeSeries, (float) timeValue, true);
            float fLow = fTime - tolerance;
            float fHigh = fTime + tolerance;

            float fRead = table.getFloat(row, columnIndex);

            boolean outside = mode == 0
                    ? fRead < fLow || fRead > fHigh
                    : !(fRead <= fLow);

            if (outside)
            {
                table.putFloat(row, columnIndex, -9999.0F);
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

    }

    @Override
    public void complete() throws Exception
    {

    }

    protected int columnIndex = -9999;
    protected float tolerance;
    protected ChartCanvas timeSource;
    protected String columnName;

}
