/*
 * Copies one trace-header value per trace of the current ensemble into a column of the shot table
 * or the receiver table from the shared AppContext. Both record methods follow the same path. Each
 * returns early on an empty ensemble or missing trace buffers, then resolves the header entry
 * index and target column once. For each trace it maps the StackTraceID to a row, and stores and
 * logs the value if it is in range. Finally it calls the matching update method on the buffers.
 * The name getters return fixed entries of the string table, and isEnabled is always true.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueRecorder extends AbstractTraceTask implements Describable
{
    @Override
    public String getTableName()
    {
        return strings[4];
    }

    @Override
    public String getColumnName()
    {
        return strings[5];
    }

    @Override
    public String getUnitName()
    {
        return strings[7];
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    public TraceValueRecorder()
    {
        super(2000);
    }

    @Override
    public void recordShotValues()
    {
        try
        {
            // An empty ensemble returns before any lookup, so shotsUpdated is not called.
            if(ensemble.traceCount() < 1) return;
            AppContext flags = AppContext.getInstance();
            TraceBuffers project = flags.getTraceBuffers();
            if(project == null) return;

            HashMap_Integers hm = project.shotIds;
            // Resolved once from two table entries and reused for every trace's header.
            int sourceIndex = ensemble.dictionary().getEntryIndex(strings[2], strings[1]);
            HashMap_Integer map = flags.shotIndexMap();
            Table_Abstract table = flags.shotTable();
            int outputIndex = table.column_indexOfColumn(strings[3]);

            for(int i = 0; i < ensemble.traceCount(); i++)
            {
                EnsembleTrace trace = ensemble.trace(i);
                // The shot index map turns the trace's StackTraceID into a row of the shot table.
                int row = map.get(trace.StackTraceID);
                double value = trace.header().getDouble(sourceIndex);
                // only values strictly within +/-3000 are stored
                if(value > -3000 && value < 3000)
                {
                    // For example, 2999.5 is written and logged, while exactly 3000 or -3000
                    // leaves the row's earlier value in place.
                    table.putDouble(row, outputIndex, value);
                    // Logged under strings[6] with the same column name as the table; receivers
                    // use strings[0] instead.
                    changeLog().logValue(strings[6], strings[3], trace.StackTraceID, value);
                }
            }
            // Runs once after the loop, even if no value passed the range test; an exception
            // inside the loop skips it.
            project.shotsUpdated();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void recordReceiverValues()
    {
        try
        {
            if(ensemble.traceCount() < 1) return;
            AppContext flags = AppContext.getInstance();
            TraceBuffers project = flags.getTraceBuffers();
            if(project == null) return;

            HashMap_Integers hm = project.receiverIds;
            int sourceIndex = ensemble.dictionary().getEntryIndex(strings[2], strings[1]);
            // Receiver counterpart of the shot lookups, using the receiver index map and table.
            HashMap_Integer map = flags.receiverIndexMap();
            Table_Abstract table = flags.receiverTable();
            int outputIndex = table.column_indexOfColumn(strings[3]);

            for(int i = 0; i < ensemble.traceCount(); i++)
            {
                EnsembleTrace trace = ensemble.trace(i);
                int row = map.get(trace.StackTraceID);
                double value = trace.header().getDouble(sourceIndex);
                // only values strictly within +/-3000 are stored
                if(value > -3000 && value < 3000)
                {
                    table.putDouble(row, outputIndex, value);
                    changeLog().logValue(strings[0], strings[3], trace.StackTraceID, value);
                }
            }
            // Called once after all receiver traces, as with shotsUpdated.
            project.receiversUpdated();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    private static final String[] strings;

    // Decodes the string table: each char is XORed with a repeating 5-char mask.
    static
    {
        String[] table = { "", "", "", "", "", "", "", "" };
        for(int n = 0; n < table.length; n++)
        {
            char[] inputChars = table[n].toCharArray();
            for(int now = 0; now < inputChars.length; now++)
            {
                int mask;
                // Position 8 gives 8 % 5 = 3, so that char is XORed with 86.
                switch(now % 5)
                {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                inputChars[now] = (char) (inputChars[now] ^ mask);
            }
            table[n] = new String(inputChars).intern();
        }
        strings = table;
    }
}
