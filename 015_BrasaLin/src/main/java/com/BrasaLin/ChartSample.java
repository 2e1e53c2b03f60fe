package com.BrasaLin;

import java.util.ArrayList;

// ChartSample.java - display state held for a Chart
//
// Holds the series shown, two state flags, bounds and scale values,
// and the range of visible entries.

public class ChartSample
{
   public ArrayList<Series> entries;

   // Display state flags
   public boolean visible;
   public boolean dirty;

   // Display bounds and scaling
   public double lowerBound;
   public double upperBound;
   public double scale;
   public double offset;

   // Visible range within the 'entries' array
   public int startIndex;
   public int endIndex;

   // Owning Chart component
   final Chart owner;

   // === Constructor ===
   protected ChartSample(Chart chart)
   {
      int count = Counter.count;

      owner = chart;
      entries = new ArrayList<Series>();
      visible = false;
      dirty = false;
      if(AppContext.flag)
      {
         count++;
         Counter.count = count;
      }
   }
}
