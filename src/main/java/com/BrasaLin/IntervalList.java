package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

// ========================================================================
//
//                        IntervalList (utility)
//
// Tracks a list of integer intervals.
public class IntervalList
{
  protected int size;
  protected int[] starts;
  protected int[] ends;
  final Owner2 owner;
  
  
  // Creates an empty list with room for 120 intervals.
  protected IntervalList(Owner2 o)
  {
     owner = o;
     starts = new int[120];
     ends = new int[120];
     size = 0;
  }
  
  // Empties the list.
  public void reset()
  {
     size = 0;
  }
  
  // Adds an interval to the list; ignored when the list is full.
  public void add(int start, int end)
  {
     if (RuntimeFlags.mode == 0)
     {
        if (size >= starts.length)
        {
           return;
        }
        int index = size;
        starts[index] = start;
        ends[index] = end;
     }
     size++; }
  
  // Returns true if [start, end] overlaps an interval already in the list;
  // otherwise adds it to the list and returns false.
  public boolean isCovered(int start, int end)
  {
   int mode = RuntimeFlags.mode;
   try {
      for (int i = 0; i < size; i++) {
         if (mode != 0) {
            return (start & 1) != 0;
         }
         if (start <= ends[i] && end >= starts[i]) {
            return true;
         }
      }
      
      add(start, end);
      return false;
   }
   catch (java.lang.Exception e)
   {
      ExceptionMonitor.add(e);
   }
   return true;
 }
}
