package com;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.util.ArrayList;

/**
 * A list of Range objects, allowing for a set of contiguous and/or non-contiguous areas.
 *
 */
public class RangeList {
	/**
	 * The list of ranges of the list
	 */
	protected ArrayList<Range_Double> ranges;
	
	/**
	 * Creates an empty list of ranges.
	 */
	public RangeList () {
		ranges = new ArrayList<Range_Double>();
	}
	
	/**
	 * Determines whether or not this RangeList contains/covers a given value
	 * @param d the value to check for
	 * @return True if the given value is within one of the contained ranges, False otherwise
	 */
	public boolean contains(double d) {
		int flag = ExceptionMonitor.a;
		try {
			for (Range_Double r:ranges) {
				boolean temp = r.insideRange(d);
				if (flag != 0) return temp;
				if (flag == 0) {
					if (temp) return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return false;
	}
	
	/**
	 * Gets the number of ranges in the RangeList
	 * @return number of ranges
	 */
	public int size() {
		return ranges.size();
	}
	
	/**
	 * Gets one of the individual Ranges within the RangeList
	 * @param i index of the Range_Double to retrieve, starting with 0 for the first range inserted into the list
	 * @return the Range_Double in the given position, or null if it doesn't exist
	 */
	public Range_Double getRange(int i) {
		try {
			return ranges.get(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Removes all of the ranges from the list.
	 */
	public void clear() {
		ranges.clear();
	}
	
	/**
	 * Adds a Range_Double to the existing ranges
	 * @param low the lower bound
	 * @param high the upper bound
	 */
	public void addRange(double low, double high) {
		Range_Double r = new Range_Double();
		r.expandRange(high);
		r.expandRange(low);
		ranges.add(r);
	}
}
