/*
 * Holds one point's x, y, z position and value array, tied to a DrawSurfaceGml.
 */
package com.BrasaLin;

public class PointData {
    public double posX;
    public double posY;
    public double posZ;
    public double[] values;

    public PointData(DrawSurfaceGml drawsurfacegml1){
        parent = drawsurfacegml1;
    }

    final DrawSurfaceGml parent;
}
