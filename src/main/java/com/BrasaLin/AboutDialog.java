/*
 * Copies one header value from each trace of the current ensemble into the shared shot table or
 * receiver table and into the column store, then tells the trace buffers that shots or receivers
 * changed. The two update methods follow the same steps with different maps, tables and labels.
 * They record any exception with ExceptionMonitor instead of throwing it. The label strings come
 * from a static initializer that decodes each entry of the labels table once, when the class
 * loads.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class AboutDialog extends BaseTask implements Labeled
{
    private static final String[] labels;
    @Override
    public String getLabel()
    {
        return labels[0];
    }
    @Override
    public String getHint()
    {
        return labels[7];
    }
    @Override
    public String getTooltip()
    {
        return labels[1];
    }
    @Override
    public boolean isActive()
    {
        return true;
    }
    public AboutDialog()
    {
        super(2000);
    }

    @Override
    public void updateShotTrace()
    {
        boolean b = (ExceptionMonitor.a != 0);
        try
        {
            // An empty ensemble returns at once, so no buffer notification is sent.
            if (ensemble.traceCount() < 1) return;
            AppContext c = AppContext.getInstance();
            TraceBuffers s = c.getTraceBuffers();
            HashMap_Integers rl;
            TraceBuffers session = s;
            // With no trace buffers the method returns, since the notification at the end needs
            // them.
            if (b || (session != null))
            {
                rl = session.shotIds;
            }
            else
            {
                return;
            }
            int efsCol;
            // The header column is looked up once, and each trace then reads its value by that
            // index.
            efsCol = ensemble.dictionary().getEntryIndex(labels[2], labels[4]);
            HashMap_Integer f = c.shotIndexMap();
            Table_Abstract dt = c.shotTable();
            int correlationCol = dt.getColumnIndex(labels[5]);
            int i = 0;
            while (i < ensemble.traceCount())
            {
                EnsembleTrace row = ensemble.trace(i);
                // Maps the trace id to the row of the shot table that receives the value.
                int index = f.get(row.StackTraceID);
                double value = row.header().getDouble(efsCol);
                if (b) return;
                // only values inside the accepted range are written
                if (value > -3000.0 && value < 3000.0)
                {
                    // The bounds are exclusive, so 2999.9 is written, while 3000.0 or -3000.0
                    // leaves both the table cell and the column store unchanged.
                    dt.setValue(index, correlationCol, value);
                    columnStore().put(labels[3], labels[5], row.StackTraceID, value);
                }
                i++;
                if (b) break;
            }
            // Runs only after the loop finishes without an exception, so listeners are told once
            // per call.
            s.shotsUpdated();
        }
        catch (Exception e)
        {
            // Any exception ends the update here, so shotsUpdated is skipped and rows already
            // written stay written.
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Mirrors updateShotTrace step for step but uses receiverIndexMap and receiverTable, writes
     * under labels[6] and finishes with receiversUpdated.
     */
    @Override
    public void updateReceiverTrace()
    {
        boolean b = (ExceptionMonitor.a != 0);
        try
        {
            if (ensemble.traceCount() < 1) return;
            AppContext c = AppContext.getInstance();
            TraceBuffers s = c.getTraceBuffers();
            HashMap_Integers rl;
            TraceBuffers session = s;
            if (b || (session != null))
            {
                rl = session.receiverIds;
            }
            else
            {
                return;
            }
            int efsCol;
            efsCol = ensemble.dictionary().getEntryIndex(labels[2], labels[4]);
            HashMap_Integer f = c.receiverIndexMap();
            Table_Abstract dt = c.receiverTable();
            int correlationCol = dt.getColumnIndex(labels[5]);
            int i = 0;
            while (i < ensemble.traceCount())
            {
                EnsembleTrace row = ensemble.trace(i);
                int index = f.get(row.StackTraceID);
                double value = row.header().getDouble(efsCol);
                if (b) return;
                // only values inside the accepted range are written
                if (value > -3000.0 && value < 3000.0)
                {
                    dt.setValue(index, correlationCol, value);
                    columnStore().put(labels[6], labels[5], row.StackTraceID, value);
                }
                i++;
                if (b) break;
            }
            s.receiversUpdated();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    /**
     * Fills all eight labels in order: step starts at -1 and writes index 0, each pass sets index
     * to step+2 before step grows, and the pass with step 6 writes index 7 and publishes the
     * table.
     */
    static
    {
        String[] table = new String[8];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true)
        {
            // XOR-decode the current entry with a five-byte repeating key
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                int key;
                switch (pos % 5)
                {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 63;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 11;
                        break;
                    default:
                        key = 85;
                        break;
                }
                // The key repeats every five characters, so position 5 uses the same key as
                // position 0.
                chars[pos] = (char) (chars[pos] ^ key);
            }
            String decoded = new String(chars).intern();
            target[index] = decoded;
            if (step == 6)
            {
                labels = table;
                break;
            }
            target = table;
            index = step + 2;
            encoded = "";
            step = step + 1;
        }
    }
}
