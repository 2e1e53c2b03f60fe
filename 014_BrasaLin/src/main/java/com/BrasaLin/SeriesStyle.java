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
    
    protected SeriesStyle(RuntimeFlags2 chart)
    {
        this.chart = chart;
        series = null;
        color  = Color.RED;        
    }
}
