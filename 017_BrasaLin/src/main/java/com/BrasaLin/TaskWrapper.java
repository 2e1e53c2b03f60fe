package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskWrapper extends BaseColumnAdjuster
{
    public TaskWrapper(WrappedTask task)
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
    public void execute() throws Exception
    {
        try
        {
            target.run();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    @Override
    public void applyValues() throws Exception
    {
        try
        {
            if (BaseColumnAdjuster.guard == 0 && level < 0.0F) return;
            target.apply(startValue, endValue, source, offset, level, (float) factor);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    protected WrappedTask target;

}
