package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds a list of indexed axis segments together with an origin, and supports copying, remapping and sorting them.
 */
public class PathData implements Serializable {
	
	public double originX,originY; // axis origin coordinate
	public int widthHint;
	public int heightHint;
	
  public PathData copy() {
    try {
      PathData d = new PathData();
			d.originX = originX; 
			d.originY = originY;
      // Only the origin and segments are carried over; widthHint, heightHint and extraSegments
      // keep their defaults. Returns null if copying fails.
      for (AxisRange r: segments)  d.segments.add(r.copy());
      return d;
    } catch (Exception e) {ExceptionMonitor.add(e); return null;}
  }

  /**Modifies the value of any segments that have the given value to the new given value*/ 
  public void remapValue(int oldValue, int newValue) {
    try {
			
			if (oldValue==newValue)  return;
			// values below 1 are left untouched
			if (oldValue<1 || newValue<1)  return;
			
			// segments that already hold the new value are removed first,
			// then the segments with the old value take the new value.
			//
			for (int i=segments.size()-1; i>=0; i--) {
				// Walking from the end lets remove(i) run without skipping the element that shifts
				// into slot i.
				AxisRange r = segments.get(i);
				if (r.index==newValue)  segments.remove(i);
			}
			// Afterwards the segments holding newValue are exactly those that held oldValue, e.g.
			// {2,5,2} remapped 2 to 5 gives {5,5}.
			for (AxisRange r: segments)  
				if (r.index==oldValue)  
					r.index = newValue;
			
    } catch (Exception e) {ExceptionMonitor.add(e);}
  }
	
  /**Returns true if the region has a segment with given value, false otherwise.
	 * */ 
  public boolean hasValue(int value) {
    try {
			boolean included=false;
      for (AxisRange r: segments)  {
				// if found then we have the answer
				if (r.index==value)  return true;
			}
      // Reached only when no segment matches, including an empty list, so this is always false.
      return included;
    } catch (Exception e) {ExceptionMonitor.add(e); return false;}
  }

  /**Convenience function to sort the segments*/
	public void sortSegments() {
    try {
			if (segments.size()<2)  return;
      Collections.sort(segments, new SegmentComparator());
    } catch (Exception e) {ExceptionMonitor.add(e);}
  }

  public ArrayList<AxisRange> segments = new ArrayList<AxisRange>();
  public ArrayList<AxisRange> extraSegments = new ArrayList<AxisRange>();

}
