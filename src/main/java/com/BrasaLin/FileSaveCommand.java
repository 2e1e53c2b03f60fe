package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * Writes the picks of a column of the trace table to a text file: one line a picked trace (a value of 0
 * or more), its shot, its receiver and the pick, separated by blanks. Runs as the program's task.
 */
public class FileSaveCommand implements Runnable
{
    // the trace table's shot and receiver columns (hidden like the program's other texts)
    private static final String[] COLUMNS = { "", "" };

    public String
            fileName,
            columnName;
    public String
            shotColumn = COLUMNS[0],
            receiverColumn = COLUMNS[1];
    /** The lines the last run wrote. */
    public int
            lineCount = 0;

    @Override
    public void run()
    {
        try
        {
            AppContext appContext = AppContext.getInstance();
            ITraceTable traceTable = appContext.getSurvey().traceTable();
            int shotIndex = traceTable.column_indexOfColumn(this.shotColumn);
            int receiverIndex = traceTable.column_indexOfColumn(this.receiverColumn);
            int valueIndex = traceTable.column_indexOfColumn(this.columnName);

            this.lineCount = 0;

            try (BufferedWriter out = new BufferedWriter(new FileWriter(this.fileName)))
            {
                for (long row = 0; row < traceTable.rowCount(); row++)
                {
                    float value = traceTable.getFloat(row, valueIndex);

                    if (value < 0)
                        continue;

                    out.write(traceTable.getInt(row, shotIndex) + " " + traceTable.getInt(row, receiverIndex) + " " + value);
                    out.newLine();
                    this.lineCount++;

                    if ((row % 200000) == 0)
                        appContext.monitor().setPercentDone(100.0 * row / traceTable.rowCount());
                }
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
