/*
 * Holds an integer rectangle, its owning GeometryProject and a validity flag that the constructor
 * sets once from ControlFlags.flowMode.
 */
package com.BrasaLin;

public class Bounds  {

    public Bounds(GeometryProject parent, int minx, int maxx, int miny, int maxy){
        int mode = ControlFlags.flowMode;

        this.parent = parent;
        valid = false;
        minX = minx;
        maxX = maxx;
        minY = miny;
        maxY = maxy;

        if (mode == 0){
            if (minX < maxX){
                // Mode 0 accepts only a square of positive width: x 0..4 with y 2..6 gives 4 == 4,
                // so valid; any other mode needs minX == maxX.
                if (maxX - minX == maxY - minY){
                    valid = true;
                }
            }
        } else {
            valid = minX == maxX;
        }
    }
    final GeometryProject parent;

    public boolean valid;
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;
}
