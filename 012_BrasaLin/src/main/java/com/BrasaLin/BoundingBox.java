/*
 * Holds a rectangle's minimum and maximum X and Y extents and a row and column position, together
 * with the GridSpec that owns it.
 */
package com.BrasaLin;

public class BoundingBox
{
    public double minX = 0.0;
    public double minY = 0.0;
    public double maxX = 0.0;
    public double maxY = 0.0;
    public int row = 0;
    public int col = 0;

    public static int creationCount;
    final GridSpec owner;

    // Name: BoundingBox
    public BoundingBox(GridSpec owner)
    {
        this.owner = owner;
    }
}
