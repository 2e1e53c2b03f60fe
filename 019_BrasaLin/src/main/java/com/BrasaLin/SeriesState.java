/*
 * Pairs a series' data with its display settings (an on/off flag, offsets and scale) and starts
 * disabled.
 */
package com.BrasaLin;

public class SeriesState
    {
    final SeriesData data;

    public boolean enabled;
    public double offsetX;
    public double offsetY;
    public double scale;
    
    public SeriesState(SeriesData theData)
        {
        data = theData;
        enabled = false;
        }
    }
