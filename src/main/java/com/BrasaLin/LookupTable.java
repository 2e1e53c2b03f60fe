/*
 * A fixed-capacity list of (key, value, weight) triples searched linearly. The arrays are null and
 * capacity is 0 until set, so callers must set capacity and call clear before add; find then
 * records the matching weight in lastWeight.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LookupTable {

	public int width;
	public int height;
	public int capacity = 0;
	public int[] keys;
	public int[] values;
	public float[] weights;
	public int size = 0;
	public float lastWeight;
	
	public LookupTable(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Reallocates all three arrays at the current capacity, which drops earlier entries and
	 * applies a changed capacity.
	 */
	public void clear() {
		this.size = 0;
		this.keys = new int[this.capacity];
		this.values = new int[this.capacity];
		this.weights = new float[this.capacity];
	}
	
	public boolean find(int key, int value) {
		boolean flag = RuntimeFlags.flag;
		int index = 0;
		
		while (index < this.size) {
			if (flag) {
				return (key & 1) != 0;
			}

			// With duplicate pairs, the earliest added one wins.
			if (key == this.keys[index] && value == this.values[index]) {
				// lastWeight changes only on a hit; after a miss it still holds the previous
				// match's weight.
				this.lastWeight = this.weights[index];
				return true;
			}

			index++;
			if (flag) {
				break;
			}
		}

		return false;
	}
	
	public void add(int key, int value, float weight) {
		
		try {
			LookupTable table = this;
			if (!RuntimeFlags.flag) {
				// Once the table is full, further entries are dropped without any signal.
				if (table.size >= this.capacity) {
					return;
				}

				this.keys[this.size] = key;
				this.values[this.size] = value;
				this.weights[this.size] = weight;
				table = this;
			}

			table.size = table.size + 1;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}
}
