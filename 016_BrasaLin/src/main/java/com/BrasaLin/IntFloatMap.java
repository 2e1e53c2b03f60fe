/*
 * Maps int keys to float values in two parallel fixed-size arrays searched linearly; allocate must
 * run before add and also empties the map.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class IntFloatMap {
	
	public IntFloatMap(int initialCapacity) {
		this.initialCapacity = initialCapacity;
		capacity = initialCapacity;
	}
	public int initialCapacity;
	public int capacity = 0;
	public void allocate() {
		count = 0;
		keys = new int[capacity];
		values = new float[capacity];
	}
	/**
	 * A hit leaves its value in lastValue instead of returning it, so read lastValue right after a
	 * true result; with duplicate keys the earliest entry wins.
	 */
	public boolean containsKey(int key) {
		for (int i = 0; i < count; i++) {
			if (key == keys[i]) {
				lastValue = values[i];
				return true;
			}
		}
		return false;
	}
	
	public int count = 0;
	public int keys[];
	public float values[];
	public float lastValue;

	public void add(int key, float value) {
		try {
			// Entries beyond capacity are dropped silently.
			if (count >= capacity)
				return;
			keys[count] = key;
			values[count] = value;
			count++;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
		
}
