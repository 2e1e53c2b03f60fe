/*
 * Public mutable fields: integer x,y, count, min, max, mean, total and a SamplePoint list.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class SampleData2 {

    public int x;
    public int y;
    public int count;
    public double minValue;
    public double maxValue;
    public double mean;    
    public double total;
    public ArrayList<SamplePoint> children = new ArrayList<SamplePoint>();    
  
}
