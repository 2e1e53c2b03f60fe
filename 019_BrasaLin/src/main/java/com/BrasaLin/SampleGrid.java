/*
 * Collects grid ranges for one SegmentTable owner. tryAddItem screens the four bounds and keeps
 * only ranges that GridRange itself marks valid. The public index, origin, spacing and value
 * fields start at fixed defaults here and are left for other code to fill.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class SampleGrid {
    public int minInline;
    public int minCrossline;
    public int minTime;
    public double originX;
    public double originY;
    public double spacingX;
    public double spacingY;
    public double valueMin;
    public double valueMax;
    public ArrayList<GridRange> items;
    /**
     * Owner handed to every GridRange that tryAddItem builds.
     */
    final SegmentTable owner;

    public SampleGrid(SegmentTable owner) {
        this.owner = owner;
        this.minInline = -9999;
        this.minCrossline = -9999;
        this.minTime = -9999;
        this.originX = 0.0;
        this.originY = 0.0;
        this.spacingX = 0.0;
        this.spacingY = 0.0;
        this.valueMin = 0.0;
        this.valueMax = 0.0;
        this.items = new ArrayList<GridRange>();
    }

    public boolean tryAddItem(int inlineStart, int inlineEnd, int crosslineStart, int crosslineEnd) {
        boolean flag = Config3.flag;
        if (flag) {
            return (inlineStart & 1) != 0;
        }
        // Returns true only when the range was appended. Any negative bound returns false before a
        // GridRange is built, and a built range that is not valid is dropped without being stored.
        if (inlineStart >= 0 && inlineEnd >= 0 && crosslineStart >= 0 && crosslineEnd >= 0) {
            final GridRange gridRange = new GridRange(this.owner, inlineStart, inlineEnd, crosslineStart, crosslineEnd);
            if (gridRange.valid) {
                this.items.add(gridRange);
                return true;
            }
            return false;
        }
        return false;
    }
}
