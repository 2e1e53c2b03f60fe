/*
 * Holds a width and height, both zero on creation, plus x and y value arrays, and is tied for life
 * to the Report given to its protected constructor.
 */
package com.BrasaLin;

//////////////////////////////////////////////////////////////////////////////
// SERIES
//



public class Series
{
    public int width;
    public int height;
    public float[] xValues;
    public float[] yValues;



    protected Series(final Report owner)
    {
        this.owner = owner;

        width = 0;
        height = 0;
    }



    final Report owner;
}
