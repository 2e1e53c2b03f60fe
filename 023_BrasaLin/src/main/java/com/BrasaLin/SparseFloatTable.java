/*
 * Stores float values under pairs of integer keys in three parallel arrays, searched from the
 * start. A caller must set capacity and then call reset to allocate the arrays. put appends
 * entries until capacity is reached, and a successful find leaves the stored value in lastValue.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class SparseFloatTable {

	public int capacity;
	public int[] keys1;
	public int[] keys2;
	public float[] values;
	public int size;
	public float lastValue;
	public int firstKeyIndex;
	public int secondKeyIndex;

	public SparseFloatTable(int firstKeyIndex, int secondKeyIndex) {
		capacity = 0;
		size = 0;
		this.firstKeyIndex = firstKeyIndex;
		this.secondKeyIndex = secondKeyIndex;
	}

	public void reset() {
		size = 0;
		// The arrays are sized by the current capacity. With the constructor's capacity of 0,
		// every later put is dropped.
		keys1 = new int[capacity];
		keys2 = new int[capacity];
		values = new float[capacity];
	}

	public boolean find(int firstKey, int secondKey) {
		int guard = BaseColumnUpdater.loopGuard;
		for (int k = 0; k < size; k++) {
			if (guard != 0) {
				return (firstKey & 1) != 0;
			}

			if (firstKey != keys1[k]) {
				continue;
			}

			if (guard != 0) {
				return (secondKey & 1) != 0;
			}

			// Duplicate key pairs can be stored, and find returns the first one it meets. On a
			// miss, lastValue keeps whatever it held before.
			if (secondKey == keys2[k]) {
				lastValue = values[k];
				return true;
			}
		}

		return false;
	}

	public void put(int firstKey, int secondKey, float value) {
		int guard = BaseColumnUpdater.loopGuard;
		try {
			if (guard == 0) {
				// When the table is full, the value is discarded without any error.
				if (size >= capacity) {
					return;
				}

				keys1[size] = firstKey;
				keys2[size] = secondKey;
				values[size] = value;
			}

			size++;
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
		}
	}
}
