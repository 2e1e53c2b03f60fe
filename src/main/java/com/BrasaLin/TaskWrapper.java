/*
 * Adapts BaseColumnAdjuster scan callbacks to a TraceBinner. Each scan step forwards the inherited
 * scan fields to accumulate, and the end of the scan calls execute; exceptions are logged and
 * rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskWrapper extends BaseColumnAdjuster
{
    public TaskWrapper(TraceBinner task)
    {
        try
        {
            this.target = task;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void scanFinished() throws Exception
    {
        try
        {
            target.execute();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    @Override
    public void scanStep() throws Exception
    {
        try
        {
            // When ExceptionMonitor.a is 0, steps with a negative level are skipped.
            if (ExceptionMonitor.a == 0 && level < 0.0F) return;
            target.accumulate(startValue, endValue, source, offset, level, (float) factor);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    protected TraceBinner target;

}
