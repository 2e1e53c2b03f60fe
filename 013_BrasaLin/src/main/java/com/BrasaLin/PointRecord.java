/*
 * Plain holder for a centre point, a radius, a weight array and the owner set at construction.
 */
package com.BrasaLin;

public class PointRecord
{
    public double centerX;
    public double centerY;
    public double radius;
    public double[] weights;
    final RecordOwner parent;
    
    public PointRecord(final RecordOwner parent) {
        this.parent = parent;
    }
}
