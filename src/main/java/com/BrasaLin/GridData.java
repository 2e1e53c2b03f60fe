/*
 * Carries a grid's row and column counts, a float scale and its cell values stored as shorts.
 */
package com.BrasaLin;

public class GridData
{
    //--------------------------------------------------------------------------------------------------------

    public int rowCount;
    public int colCount;
    public int noData;
    public float scale;
    public short[] values;

    public GridData()
    {
        // Only noData is set, to -9999; other fields keep Java defaults of zero or null.
        this.noData = -9999;
    }

    //--------------------------------------------------------------------------------------------------------
}
