/*
 * Does a fixed amount of floating-point work by summing natural and base-10 logarithms over a
 * nested loop whose sizes come from the task's parameter tree, and can also save a new cell cache
 * file and record its path. getParameters writes the loop sizes into the shared parameters, and
 * execute reads them back with the same defaults, so the counts end up as 2000 outer and 1,000,000
 * inner iterations. Setting keys, the file name and the task key come from a string table filled
 * once by the static initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.ParameterTree;

import java.io.File;

public class DiagnosticTask extends Plugin
{
    /**
     * Five entries built by the static block: slot 0 is the settings key for the saved path, slot
     * 1 the file name, slots 2 and 3 the outer and inner loop count keys, and slot 4 the task key.
     */
    private static final String[] strings;

    /** Write a new CachedFile into the store directory and record its path in the task settings */
    public static void saveReport(DiagnosticTask task)
    {
        try
        {
            String dir = WorkspaceManager.getInstance().createTempDirectory();
            String fileName = dir + File.separator + strings[1];
            CellItem diagCache = new CellItem();
            CellItem.save(fileName, diagCache);
            // The path is stored only after save returns, so a failed write records nothing; any
            // exception goes to ExceptionMonitor and is not passed to the caller.
            task.getParameters().string_put(strings[0], fileName);
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    /** Write the loop count settings and return the task settings */
    @Override
    public ParameterTree getParameters()
    {
        try
        {
            // These puts run on every call, so values stored elsewhere under the same keys are
            // replaced with 2000 and 1000000.
            parameters.int_put(strings[2], 2000);
            parameters.int_put(strings[3], 1000000);
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
        return parameters;
    }

    /** Get the name of this task */
    @Override
    public String getTaskKey()
    {
        return strings[4];
    }

    /** Run the logarithm summing loops */
    @Override
    public void execute() throws Exception
    {
        // mode is copied once on entry; if it is nonzero, the first check ends the run before any
        // work is done.
        int mode = ExceptionMonitor.a;
        try
        {
            int outerLoops = parameters.int_get(strings[2], 2000);
            int innerLoops = parameters.int_get(strings[3], 1000000);
            double sum1 = 0.0;
            double sum2 = 0.0;

            outer:
            for (int i = 1; i <= outerLoops; ++i)
            {
                if (mode != 0) break;
                // Cancellation is seen only between outer passes, so a cancel can wait for a full
                // inner loop.
                if (this.cancelled) break;

                // j stops below innerLoops, so each outer pass does innerLoops - 1 steps; for i =
                // 1 and j = 1 the terms are log(3) ≈ 1.0986 and log10(3) ≈ 0.4771.
                for (int j = 1; j < innerLoops; ++j)
                {
                    double d1 = Math.log(1.0 + i + j);
                    double d2 = Math.log10(1.0 + i + j);
                    sum1 += d1;
                    if (mode != 0) break outer;
                    sum2 += d2;
                    // Dividing by 10 until the sum is at most 1e10 keeps both totals bounded
                    // across roughly two billion steps with the default counts.
                    while (sum1 > 1.0E10)
                    {
                        sum1 /= 10.0;
                        if (mode != 0) break outer;
                    }
                    while (sum2 > 1.0E10)
                    {
                        sum2 /= 10.0;
                        if (mode != 0) break outer;
                    }
                }
            }
        }
        catch (Exception e) { throw e; }
    }

    @Override
    public void reset()
    {
    }

    /**
     * Fills strings in five passes: each XORs the characters of orig with a mask that repeats
     * every five positions, interns the result and stores it at slot i. step starts at -1, so the
     * default case writes slot 0 first, then cases 0 to 3 write slots 1 to 4, the last one leaving
     * the loop.
     */
    static
    {
        String[] strs = new String[5];
        String[] s = strs;
        int i = 0;
        String orig = "";
        int step = -1;

        decode:
        while (true)
        {
            int cur = step;
            char[] chars = orig.toCharArray();
            char[] c = chars;
            for (int idx = 0; idx < c.length; ++idx)
            {
                int mask;
                switch (idx % 5)
                {
                    case 0: mask = 73; break;
                    case 1: mask = 20; break;
                    case 2: mask = 50; break;
                    case 3: mask = 81; break;
                    default: mask = 69; break;
                }
                c[idx] = (char)(c[idx] ^ mask);
            }
            String result = new String(c).intern();

            switch (cur)
            {
                case 0:
                    s[i] = result; s = strs; i = 2; orig = ""; step = 1; continue;
                case 1:
                    s[i] = result; s = strs; i = 3; orig = ""; step = 2; continue;
                case 2:
                    s[i] = result; s = strs; i = 4; orig = ""; step = 3; continue;
                case 3:
                    s[i] = result; break decode;
                default:
                    s[i] = result; s = strs; i = 1; orig = ""; step = 0; continue;
            }
        }
        strings = strs;
    }
}
