/*
 * Fixed-capacity list of int index and float value pairs with linear lookup. reset allocates both
 * arrays and must run before add, and contains passes back the found value through lastValue.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class IndexValueList {

	 public int capacity;
	 public int[] indices;
	 public float[] values;
	 public int count = 0;
	 public float lastValue;
	 public int maxCapacity = 0;
	
	
	public IndexValueList(int capacity) {
		this.capacity = capacity;
		maxCapacity = capacity;
	}
	
	
	public void reset() {
		count = 0;
		indices = new int[maxCapacity];
		values = new float[maxCapacity];
	}
	
	
	// on a match the stored value is kept in lastValue
	public boolean contains(int index) {
		for (int i=0; i<count; i++) {
			if (index == indices[i]) {
				lastValue = values[i];
				return true;
			}
		}
		return false;
	}
	
	
	public void add(int index, float value) {
		try {
			// Once count reaches maxCapacity, further pairs are dropped without notice.
			if (count >= maxCapacity)
				return;
			// Before reset the arrays are null, so this line throws; the exception is logged and
			// count stays unchanged.
			indices[count] = index;
			values[count] = value;
			count++;
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
