/*
 * Holds one chart series for the ChartModel given at construction: a list of points plus change
 * and validity flags, value range, scale, offset and row and column counts, all open to direct
 * access.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class ChartSeries {

    final ChartModel owner;
    public ArrayList<ChartPoint> items;
    public boolean hasChanged = false;
    public boolean isValid = false;
    public double minValue = 0;
    public double maxValue = 0;
    public double scale = 0;
    public double offset = 0;
    public int rowCount = 0;
    public int columnCount = 0;

    protected ChartSeries(ChartModel model) {
        owner = model;
        items = new ArrayList<ChartPoint>();
    }
}
