/*
 * Collects long samples for a DataSource2 in a Column_Long, written at consecutive positions from
 * 0. count is the next free index, and startX and startY keep the start coordinates given at
 * construction.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Long;
import com.SoldeBex.Shared.ExceptionMonitor;

public class SampleBuffer2
{
    public SampleBuffer2( DataSource2 curve, double startX, double startY )
    {
        owner = curve;
        count = 0;
        samples = new Column_Long();
        this.startX = startX;
        this.startY = startY;
    }

    public void addSample( long sample )
    {
        try
        {
            // count advances only after putLong returns, so a failed write leaves count unchanged
            // and is reported to ExceptionMonitor.
            samples.putLong( count, sample );
            ++count;
        }
        catch ( Exception exception )
        {
            ExceptionMonitor.add( exception );
        }
    }

    final DataSource2 owner;
    public Column_Long samples;
    public int count;
    public double startX;
    public double startY;
}
