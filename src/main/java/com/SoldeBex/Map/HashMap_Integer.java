package com.SoldeBex.Map;

import java.util.HashMap;

// Map from an int key to an int value (for instance an ID to its table row).
public class HashMap_Integer {

	protected HashMap<Integer, Integer> m_map = new HashMap<Integer, Integer>();

	public HashMap_Integer() {
	}

	public void put(int key, int value) {
		m_map.put(key, value);
	}

	public boolean containsKey(int key) {
		return m_map.containsKey(key);
	}

	/** The value stored for key, or -1 when there is none. */
	public int get(int key) {
		Integer v = m_map.get(key);
		return v == null ? -1 : v;
	}
}
