package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

/**
 * Reads picks from a text file into the trace table: each line holds a shot, a receiver and a time
 * (as FileSaveCommand writes them); the time plus offset goes into the pick column of the trace with that
 * shot and receiver. Runs as the program's task.
 */
public class FileOpenCommand implements Runnable
{
    // the trace table's shot, receiver and pick columns (hidden like the program's other texts)
    private static final String[] COLUMNS = { "", "", "" };

    public String
            fileName;
    /** time added to each pick read (ms) */
    public double
            offset = 0.0;
    public String
            shotColumn = COLUMNS[0],
            receiverColumn = COLUMNS[1],
            pickColumn = COLUMNS[2];
    /** The picks the last run wrote. */
    public int
            pickCount = 0;

    @Override
    public void run()
    {
        try
        {
            ITraceTable traceTable = AppContext.getInstance().getSurvey().traceTable();
            int shotIndex = traceTable.column_indexOfColumn(this.shotColumn);
            int receiverIndex = traceTable.column_indexOfColumn(this.receiverColumn);
            int pickIndex = traceTable.column_indexOfColumn(this.pickColumn);
            HashMap<Long, Long> rowOfTrace = new HashMap<Long, Long>();

            for (long row = 0; row < traceTable.rowCount(); row++)
                rowOfTrace.put(key(traceTable.getInt(row, shotIndex), traceTable.getInt(row, receiverIndex)), row);

            this.pickCount = 0;

            try (BufferedReader in = new BufferedReader(new FileReader(this.fileName)))
            {
                String line;

                while ((line = in.readLine()) != null)
                {
                    String[] fields = line.trim().split("\\s+");

                    if (fields.length < 3 || !fields[0].matches("[-+]?([0-9]+\\.?[0-9]*|\\.[0-9]+)"))
                        continue;

                    Long row = rowOfTrace.get(key((int) Double.parseDouble(fields[0]), (int) Double.parseDouble(fields[1])));

                    if (row == null)
                        continue;

                    traceTable.putFloat(row, pickIndex, (float) (Double.parseDouble(fields[2]) + this.offset));
                    this.pickCount++;
                }
            }

            traceTable.saveCurrentSection();
            Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    protected static long key(int shot, int receiver)
    {
        return ((long) shot << 32) | (receiver & 0xffffffffL);
    }
}
