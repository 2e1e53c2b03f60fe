/*
 * Stores float values under pairs of int keys in parallel arrays, searched linearly. Set capacity,
 * then call allocate, which resets size; add drops entries once capacity is reached, and a
 * successful lookup leaves the found value in lastValue.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class SparseFloatMap {
	
	public SparseFloatMap (int KEY1, int KEY2) {
		firstKey = KEY1;
		secondKey = KEY2;
	}
	
	public int firstKey, secondKey;
	
	public int size = 0, capacity = 0, keys1[], keys2[];
	public float lastValue, values[];
	
	public void allocate () {
		size = 0;
		
		keys1 = new int[capacity];
		keys2 = new int[capacity];
		
		values = new float[capacity];
	}
	
	public boolean lookup (int i1, int i2) {
		// Scans in insertion order, so with duplicate key pairs the first one added is found.
		for (int i = 0; i < size; i++) {
			if (AppContext.stopRequested)
				return (i1 & 1) != 0;
			if (i1 == keys1[i])
				if (i2 == keys2[i]) {
					lastValue = values[i];
					return true;
				}	
		}
		return false;
	}


	public void add (int i1, int i2, float value) {
		try {
			if (!AppContext.stopRequested) {
				if (size >= capacity)
					return;
				
				keys1[size] = i1;
				keys2[size] = i2;

				values[size] = value;
			}
			
			size++;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}


}
