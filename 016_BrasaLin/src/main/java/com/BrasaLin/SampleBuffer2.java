package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.LongList;

public class SampleBuffer2
{
    public SampleBuffer2( Curve2 curve, double startX, double startY )
    {
        owner = curve;
        count = 0;
        samples = new LongList();
        this.startX = startX;
        this.startY = startY;
    }

    public void addSample( long sample )
    {
        try
        {
            samples.set( count, sample );
            ++count;
        }
        catch ( Exception exception )
        {
            ExceptionMonitor.add( exception );
        }
    }

    final Curve2 owner;
    public LongList samples;
    public int count;
    public double startX;
    public double startY;
}
