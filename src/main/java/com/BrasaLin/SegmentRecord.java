/*
 * Holds one segment between two ids, with start and end coordinates, a kind and a list of IntPair
 * children.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class SegmentRecord {
    public int startId;
    public int endId;
    public double x1;
    public double y1;
    public double x2;
    public double y2;
    public int kind;
    public ArrayList<IntPair> children = new ArrayList();
}
