/*
 * Callback receiving a sample number from its owning RangeScrollBar, with X and Y CDP range
 * increases.
 */
package com.BrasaLin;

public interface SampleListener
{
    public void onSample(RangeScrollBar owner,
                         int sampleNo,
                         double xCdpRangeIncrease,
                         double yCdpRangeIncrease);
} // end interface SampleListener
