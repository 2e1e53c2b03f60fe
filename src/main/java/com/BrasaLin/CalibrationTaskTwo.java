package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.util.logging.Logger;

/**
 * Writes into each trace a time (ms) given by its offset on the parabola through three points: the time
 * points[i] at the offset offsets[i] (offsets[0] is 0, the zero-offset time).
 */
public class CalibrationTaskTwo
{
    // the trace table's column names (hidden like the program's other texts)
    private static final String[] COLUMNS = { "", "" };

    /** the times (ms) at the three offsets */
    public double[]
            points = new double[3];
    /** the three offsets */
    public double[]
            offsets = new double[3];
    /** the trace table's offset column */
    public String
            offsetColumn = COLUMNS[0];
    /** the column that receives the times, added when missing */
    public String
            outputColumn = COLUMNS[1];

    /** The time (ms) at the offset: the parabola through the three points, in Lagrange's form. */
    public double time(double offset)
    {
        double time = 0.0;

        for (int i = 0; i < 3; i++)
        {
            double term = this.points[i];

            for (int j = 0; j < 3; j++)
                if (j != i)
                    term *= (offset - this.offsets[j]) / (this.offsets[i] - this.offsets[j]);

            time += term;
        }

        return time;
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
