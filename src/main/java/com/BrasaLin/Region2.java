/*
 * Mutable public-field holder of grid counts, an inline range, start and end coordinates, and a
 * list of IntPoint items.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class Region2  {
	
    public int rows;
    public int cols;
    public int segments;
    public int crossline;
    public int inlineStart;
    public int inlineEnd;
    public double startX;
    public double startY;
    public double endX;
    public double endY;
    
    public ArrayList<IntPoint> items = new ArrayList<>();
}
