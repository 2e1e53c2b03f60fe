/*
 * Callback taking a Point3, an integer index and two double values per call.
 */
package com.BrasaLin;

public interface WaveCallback
{
    void onSample(final Point3 point, final int index, final double x, final double y);
}
