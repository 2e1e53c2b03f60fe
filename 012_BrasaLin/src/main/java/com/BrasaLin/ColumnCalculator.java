/*
 * Collects one weight column's per-trace values into a BinGeometry grid and later writes values
 * sampled from that grid back into two tables as a new double column. The constructor resolves the
 * column index and resets the grid. processTrace is called for each input row and adds the
 * inherited point position and row value to the grid. complete finishes the grid. fillColumn
 * samples the grid through offsetAt at every row of the source and target tables, so it reads
 * whatever processTrace added and complete finished before it ran.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnCalculator extends BinAccumulator
{
    //#region CONSTRUCTORS

    public ColumnCalculator(ITraceTable tempTable, String WeightCol, String WeightName, double WeightUsage, double ScaleFactor, BinGeometry bin) throws Exception
    {
        super();

        try
        {            
            // A missing column does not fail construction; columnIndex gets the sentinel -999
            // instead, and processTrace treats any negative index as a reason to skip every row.
            if (tempTable.column_exists(WeightCol))
                columnIndex = tempTable.column_indexOfColumn(WeightCol);
            else
                columnIndex = -999;

            columnName = WeightName;
            calculator = bin;
            // reset is called before any add, so accumulation starts from the grid's reset state
            // and not from earlier contents.
            calculator.reset();

            // WeightUsage becomes the cutoff that processTrace compares with the inherited offset.
            threshold = WeightUsage;
        }
        catch (Exception ee)
        {
            ExceptionMonitor.add(ee);
            // The exception is logged with the monitor and then rethrown, so the caller still sees
            // the failure.
            throw ee;
        }
    }

    //#endregion

    //#region METHODS

    public BinGeometry getCalculator()
    {
        return calculator;
    }

    @Override
    public void complete() throws Exception
    {
        try
        {
            calculator.finish(3);
        }
        catch (Exception ee)
        {
            ExceptionMonitor.add(ee);
            throw ee;
        }
    }

    public void fillColumn() throws Exception
    {
        try
        {
            // column_append returns the index of the new column, and putDouble writes to it below
            // by index rather than by name.
            int col = sourceTable.column_append(columnName, DataType.Double);

            for (int t = 0; t < sourceTable.row_count(); t++)
            {
                double cmpx = sourceTable.getDouble(t, majorName);
                double cmpy = sourceTable.getDouble(t, minorName);
            
                // offsetAt returns a float, which is widened to double when it is stored.
                float geomOff = calculator.offsetAt(cmpx, cmpy);
                
                sourceTable.putDouble(t, col, geomOff);
            }

            // The column is registered with the project only after every source row is filled;
            // project.update runs once, after both tables.
            project.columns().add(sourceTable, columnName);

            col = targetTable.column_append(columnName, DataType.Double);

            for (int t = 0; t < targetTable.row_count(); t++)
            {
                double cmpx = targetTable.getDouble(t, targetMajorName);
                double cmpy = targetTable.getDouble(t, targetMinorName);
            
                float geomOff = calculator.offsetAt(cmpx, cmpy);
                                
                targetTable.putDouble(t, col, geomOff);
            }

            project.columns().add(targetTable, columnName);
            project.update();
        }
        catch (Exception ee)
        {
            ExceptionMonitor.add(ee);
            throw ee;
        }
    }

    @Override
    public void processTrace() throws Exception
    {
        try
        {
            // A negative index means the weight column was not found in the constructor, so the
            // method returns before any table read.
            if (columnIndex < 0)
                return;
            
            float col = inputTable.getFloat(currentRow, columnIndex);

            // The test is strict: with threshold 50, offset 75 is skipped and offset 50 is kept.
            if (offset > threshold)
                return;

            // Negative values are dropped, while zero is still added.
            if (col < 0)
                return;

            // Every accepted sample goes into the grid with the same weight, 1.0.
            calculator.add(pointX, pointY, col, 1.0F);
        }
        catch (Exception ee)
        {
            ExceptionMonitor.add(ee);
            throw ee;
        }
    }

    //#endregion

    //#region INSTANCE FIELDS

    protected int columnIndex;
    protected String columnName;
    protected BinGeometry calculator;
    protected double threshold;

    //#endregion
}
