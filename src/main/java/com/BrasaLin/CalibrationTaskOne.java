package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.util.logging.Logger;

/**
 * Writes into each trace a time (ms) that rises linearly with its offset: start at offset 0, rising by
 * slope for each unit of offset.
 */
public class CalibrationTaskOne
{
    // the trace table's column names (hidden like the program's other texts)
    private static final String[] COLUMNS = { "", "" };

    /** the time at offset 0 (ms) */
    public double
            start = 3000.0;
    /** the rise of the time for each unit of offset */
    public double
            slope = 0.0;
    /** the trace table's offset column */
    public String
            offsetColumn = COLUMNS[0];
    /** the column that receives the times, added when missing */
    public String
            outputColumn = COLUMNS[1];

    /** The time (ms) at the offset. */
    public double time(double offset)
    {
        return this.start + this.slope * offset;
    }

    /** Writes the time of each trace of the table; progress goes to the log when one is given. */
    public void apply(ITraceTable traceTable, Logger log) throws Exception
    {
        int offsetIndex = traceTable.column_indexOfColumn(this.offsetColumn);
        int outputIndex = traceTable.column_append(this.outputColumn, DataType.Float);

        for (long row = 0; row < traceTable.rowCount(); row++)
        {
            traceTable.putFloat(row, outputIndex, (float) this.time(traceTable.getFloat(row, offsetIndex)));

            if (log != null && (row % 200000) == 0)
                log.info(Long.toString(row));
        }

        traceTable.saveCurrentSection();
    }
}
