/*
 * Progress task that writes 0 into one column of every row in the application's trace table,
 * reports percent done every 100000 rows and then saves the current section. On failure it logs
 * the exception, records errorMessage, sets failed and returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ClearColumnWorker extends ProgressTask
{
    public ClearColumnWorker()
    {
        enabled = true;
        taskName = stringTable[0];
        optional = false;
        flags = 512;
    }

    @Override
    protected void initialize()
    {
    }

    @Override
    public boolean execute(IProgressMonitor mon)
    {
        final boolean skip = ExceptionMonitor.a != 0;
        try
        {
            ITraceTable t = AppContext.instance().getData().traceTable();
            long rc = t.rowCount();
            // The column to clear is looked up by the name held in stringTable[1].
            int indToClear = t.column_indexOfColumn(stringTable[1]);
            for(long i = 0; skip || i < rc; i++)
            {
                t.putInt(i, indToClear, 0);
                // Progress is reported at rows 0, 100000, 200000 and so on; with rc 1000000 that
                // gives 0 to 90 percent, never 100 inside the loop.
                if(skip || 0 == i % 100000)
                {
                	mon.setPercentDone(i * 100.0 / rc);
	            }
            }
            t.saveCurrentSection();
            return true;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            errorMessage = e.getMessage();
            failed = true;
            return false;
        }
    }
    
    private static final String[] stringTable;
    /**
     * Fills stringTable slot 0 and then slot 1. Each stage XORs every character with a
     * five-character key chosen by position modulo 5, interns the result and moves to the next
     * slot.
     */
    static
    {
    	String s = "";
    	final String[] strings = new String[2];
        int i = 0;
        int stage = -1;
        boolean done = false;
        do
        {
            final char[] chars = s.toCharArray();
            final int length = chars.length;
            for (int pos = 0; pos < length; pos++)
            {
                chars[pos] = (char) (chars[pos] ^ "\u0016QzGa".charAt(pos % 5));
            }
            final String decoded = new String(chars).intern();
            switch (stage)
            {
                case 0:
                    strings[i] = decoded;
                    done = true;
                    break;
                default:
                    strings[i] = decoded;
                    s = "";
                    i = 1;
                    stage++;
                    break;
            }
        }
        while (!done);
        stringTable = strings;
    }
}
