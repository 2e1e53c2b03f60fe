/*
 * Holds a rectangle's start and end coordinates along with the ChartLoader that owns it.
 */
package com.BrasaLin;

public class Bounds3 {

    final ChartLoader owner;
    public boolean sameSize;
    public int startX;
    public int endX;
    public int startY;
    public int endY;

    public Bounds3(ChartLoader paramBlockData, int sx,
                   int ex, int sy, int ey) {
        owner = paramBlockData;
        sameSize = false;
        startX = sx;
        endX = ex;
        startY = sy;
        endY = ey;
        // True only when startX < endX and both spans match; for example, x from 2 to 6 and y from
        // 1 to 5 give spans of 4 and 4.
        sameSize = (startX < endX ? ((endX - startX) == (endY - startY)) :
                    false);
    }
}
