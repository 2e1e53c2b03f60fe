/*
 * Scan step that checks one named column of the trace table row by row, overwriting values it
 * judges invalid with -9999 and counting them in invalidCount. Which values count as invalid
 * depends on the four public switches and on the reference evaluated for the current location;
 * table, rowIndex, location, extent and reference are inherited from BaseTask2. Exceptions are
 * logged and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueChecker extends BaseTask2
{
    public boolean strictCheck = false;
    public boolean allowNegative = false;
    public boolean skipMissing = false;
    public boolean verifyRange = false;
    public int invalidCount;

    protected int columnIndex;

    public TraceValueChecker(ITraceTable traceTable, String columnName) throws Exception {
        super();

        try {
            if (ExceptionMonitor.a == 0)
                {
                invalidCount = 0;
                // -999 marks a missing column, which makes every scanStep return at once while
                // ExceptionMonitor.a is 0.
                columnIndex = traceTable.column_exists(columnName) ? traceTable.column_indexOfColumn(columnName) : -999;
                }
            else
                columnIndex = 0;
        }
        catch (Exception e) { ExceptionMonitor.add(e); throw e; }
    }

    @Override
    public void scanFinished() throws Exception { }

    @Override
    public void scanStep() throws Exception { 

        try {
            if (ExceptionMonitor.a == 0 && columnIndex < 0)
                return;

            float value = table.getFloat(rowIndex, columnIndex);

            if (ExceptionMonitor.a != 0) {
                // only a value of exactly -200 is left untouched
                if (value == -200)
                    return;
                table.putFloat(rowIndex, columnIndex, -9999);
                invalidCount++;
                return;
            }

            // Values below -200, such as -9999 markers already written, are left as they are.
            if (value < -200)
                return;

            reference.evaluate(location, location, extent);

            boolean invalid;
            // With a reference, a value is invalid only under strictCheck and beyond tolerance,
            // e.g. reference 10, tolerance 2, value 13; without one, the three flags alone decide.
            if (reference.count >= 1)
                invalid = strictCheck && Math.abs(reference.reference - value) > reference.tolerance();
            else
                invalid = allowNegative
                       || (skipMissing && reference.nearest)
                       || (verifyRange && reference.farthest);

            if (invalid)
                {
                table.putFloat(rowIndex, columnIndex, -9999);
                invalidCount++;
                }
        }
        catch (Exception e) { ExceptionMonitor.add(e); throw e; }
    }

}
