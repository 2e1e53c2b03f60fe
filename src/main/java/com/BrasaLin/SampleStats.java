/*
 * Holds summary statistics of a sample set, with a points list that starts empty rather than null.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class SampleStats {
   public int sampleCount;
   public int binCount;
   public int channelCount;
   public double minValue;
   public double maxValue;
   public double meanValue;
   public double stdDeviation;
   public ArrayList<IntPair> points = new ArrayList<>();
}
