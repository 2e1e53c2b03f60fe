/*
 * Callback receiving an axis panel, an int and two doubles for each sample.
 */
package com.BrasaLin;

public interface SampleListener
{
    void onSample(final AxisPanel p0, final int p1, final double p2, final double p3);
}
