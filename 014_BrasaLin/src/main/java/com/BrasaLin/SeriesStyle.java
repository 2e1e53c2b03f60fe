/*
 * Holds the color and the owning chart or series owner for one series' style; each protected
 * constructor sets exactly one of chart and owner and leaves the other null, so code using a style
 * must check which link it has.
 */
package com.BrasaLin;

import java.awt.Color;

/**
 * Style properties for series in a chart.
 *
 */
public class SeriesStyle
{
    /** Series to style. */
    public Series series;
    
    /** Series color. */
    public Color color;

    final RuntimeFlags2 chart;
    
    final SeriesOwner owner;
    
    public int sourceIndex;
    
    /**
     * Chart-bound style: no owner or series yet, color starts red, and sourceIndex keeps its
     * default of zero.
     */
    protected SeriesStyle(RuntimeFlags2 chart)
    {
        this.chart = chart;
        this.owner = null;
        series = null;
        color  = Color.RED;        
    }
    
    //==========================================================================
    
    protected 
    SeriesStyle(SeriesOwner owner) 
    {
        // Owner-bound style: chart is null, sourceIndex is -9999, and color starts black.
        this.owner = owner;
        this.chart = null;
        this.sourceIndex = -9999;
        this.color = java.awt.Color.black;
    }
}
