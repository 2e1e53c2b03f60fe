/*
 * Plain holder for minimum and maximum X and Y bounds, row, column and depth counts, and a list of
 * GridPoint items.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class StatsBlock {

    public double minX;
    public double minY;
    public double maxX;
    public double maxY;
    public int rows;
    public int columns;
    public int depth;
    public ArrayList<GridPoint> items;


    public StatsBlock() {
        this.items = new ArrayList<>();
    }

}
