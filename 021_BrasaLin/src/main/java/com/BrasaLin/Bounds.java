/*
 * Stores a rectangle's minimum and maximum X and Y, together with the LineOverlay passed to its
 * constructor.
 */
package com.BrasaLin;

public class Bounds
{
    public double minX, minY, maxX, maxY;
    final LineOverlay owner;
    /**
     * The arguments are taken in the order minX, minY, maxX, maxY.
     */
    public Bounds(LineOverlay LineOverlay,double l,double min,double max,double m)
    {
        owner=LineOverlay;
        minX = l;
        minY = min;
        maxX = max;
        maxY = m;
    }
}
