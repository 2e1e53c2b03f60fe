package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class DelayedUpdater extends BaseColumnUpdater
{
    protected String key;
    protected int slot = -9999;
    protected float tolerance;
    protected TimeSource sampler;

    public DelayedUpdater(String key, float tolerance, TimeSource sampler)
    {
        try {
            this.sampler = sampler;
            this.tolerance = Math.max(tolerance, 5.0f);

            //store the lookup key
            this.key = key;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void scanFinished() throws Exception
    {
    }

    @Override
    public void scanStep() throws Exception
    //reset the stored value if it is outside the tolerance around the mean
    {
        try {
            if (slot > 1000) {
                return;
            }

            //get the buffer position only when needed
            if (slot < 0) {
                if (this.table.column_exists(key)) {
                    slot = this.table.column_indexOfColumn(key);
                }
                else {
                    //mark the key as missing
                    slot = 100000;
                }
            }

            if (slot > 1000) {
                return;
            }

            //get the surrounding statistics
            float mean = sampler.getTime(timeTable, timeRow, (float)timeOffset, true);
            float minValue = mean - tolerance;
            float maxValue = mean + tolerance;

            //reset the value if it is out of range
            float testValue = this.table.getFloat(row, slot);
            if ((testValue < minValue) || (testValue > maxValue)) {
                this.table.putFloat(row, slot, -9999.0f);
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

}
