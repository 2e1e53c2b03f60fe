/*
 * Plain data holder for two bounds, a label, two counters starting at zero and a list of sample
 * records.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class ScenarioState {
   public double upperBound;
   public double lowerBound;
   public String label;
   public int entryCount = 0;
   public int flags = 0;
   public ArrayList<SampleRecord> entries = new ArrayList<>();
}
