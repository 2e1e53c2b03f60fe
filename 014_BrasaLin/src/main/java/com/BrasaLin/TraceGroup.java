/*
 * Holds AxisRange entries with min and max values, and lets callers copy the group, move entries
 * from one index to another, test for an index and sort with EntryComparator. Exceptions inside
 * each method go to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class TraceGroup implements Serializable
{
  public TraceGroup()
  {
    entries = new ArrayList<>();
    backupEntries = new ArrayList<>();
  }
  /**
   * Deep-copies entries plus minValue and maxValue only; sliceIndex, sliceCount and backupEntries
   * keep their defaults, and null is returned if copying throws.
   */
  public TraceGroup copy()
  {
    try
    {
      TraceGroup tg = new TraceGroup();
      tg.minValue = minValue;
      tg.maxValue = maxValue;
      for (AxisRange item : entries)
      {
        tg.entries.add(item.copy());
      }
      return tg;
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
    return null;
  }
  /**
   * Relabels entries at oldPosition to newPosition after dropping entries already at newPosition;
   * equal positions, or either below 1, leave the list unchanged.
   */
  public void updateEntries(int oldPosition, int newPosition)
  {
    try
    {
      if (oldPosition == newPosition)
      {
        return;
      }
      if (oldPosition < 1)
      {
        return;
      }
      if (newPosition < 1)
      {
        return;
      }
      // Walks backward so each removal cannot shift entries not yet visited.
      for (int i = entries.size() - 1; i >= 0; i--)
      {
        AxisRange ar = entries.get(i);
        if (ar.index == newPosition)
        {
          entries.remove(i);
        }
      }
      for (AxisRange item : entries)
      {
        if (item.index == oldPosition)
        {
          item.index = newPosition;
        }
      }
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  public boolean hasEntry(int sourceIndex)
  {
    try
    {
      for (AxisRange item : entries)
      {
        if (item.index == sourceIndex)
        {
          return true;
        }
      }
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
    return false;
  }
  public void sortEntries()
  {
    try
    {
      if (entries.size() < 2)
      {
        return;
      }
      Collections.sort(entries, new EntryComparator());
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  public ArrayList<AxisRange> entries;
  public double minValue;
  public double maxValue;
  public int sliceIndex;
  public int sliceCount;
  public ArrayList<AxisRange> backupEntries;
}
