package com.BrasaLin;

public class GridRange {

    public int minX, minY, maxX, maxY;
    public boolean valid;
    final SegmentTable owner;

    public GridRange(SegmentTable owner, int min_x, int max_x, int min_y, int max_y) {
        this.owner = owner;
        valid = false; // presume invalid range unless definitively valid
        minX = min_x;
        maxX = max_x;
        minY = min_y;
        maxY = max_y;
        if (minX >= maxX)
            return; // invalid
        int width = maxX - minX;
        int height = maxY - minY;
        valid = (width == height); // valid only when the range is square
    }

}
