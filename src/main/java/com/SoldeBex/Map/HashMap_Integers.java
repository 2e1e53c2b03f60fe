/*
 * Keys of one, two or three ints are wrapped in a HashKey_Integers, whose equality compares the
 * whole int array, so the one-int key 7 never matches the two-int key (7, 0). Values are kept in a
 * LinkedHashMap, so getValues() lists them in first-insertion order. Putting a value under an
 * existing key replaces it without moving it in that order.
 */
package com.SoldeBex.Map;

import java.util.ArrayList;
import java.util.LinkedHashMap;

// Map from one, two or three int keys to an object; values keep the order they were first put in.
public class HashMap_Integers<T> {

	protected LinkedHashMap<HashKey_Integers, T> m_map = new LinkedHashMap<HashKey_Integers, T>();

	public HashMap_Integers() {
	}

	public void put(T value, int key1) {
		m_map.put(new HashKey_Integers(key1), value);
	}

	public void put(T value, int key1, int key2) {
		m_map.put(new HashKey_Integers(key1, key2), value);
	}

	public void put(T value, int key1, int key2, int key3) {
		m_map.put(new HashKey_Integers(key1, key2, key3), value);
	}

	public boolean containsKey(int key1) {
		return m_map.containsKey(new HashKey_Integers(key1));
	}

	public boolean containsKey(int key1, int key2) {
		return m_map.containsKey(new HashKey_Integers(key1, key2));
	}

	public boolean containsKey(int key1, int key2, int key3) {
		return m_map.containsKey(new HashKey_Integers(key1, key2, key3));
	}

	/** The value stored under the keys, or null. */
	public T get(int key1) {
		// Returns null both when no entry exists and when null was stored under the keys;
		// containsKey tells the two apart.
		return m_map.get(new HashKey_Integers(key1));
	}

	public T get(int key1, int key2) {
		return m_map.get(new HashKey_Integers(key1, key2));
	}

	public T get(int key1, int key2, int key3) {
		return m_map.get(new HashKey_Integers(key1, key2, key3));
	}

	/**
	 * Builds a new list on each call, so changing the list leaves the map as it is.
	 */
	public ArrayList<T> getValues() {
		return new ArrayList<T>(m_map.values());
	}

	public void clear() {
		m_map.clear();
	}

	public int size() {
		return m_map.size();
	}

	// the names part 010 gives these members (com.CellGrid)
	public void putCell(T value, int key1, int key2, int key3) { put(value, key1, key2, key3); }

	public boolean containsCell(int key1, int key2, int key3) { return containsKey(key1, key2, key3); }

	public boolean contains(int key1) { return containsKey(key1); }

	public boolean contains(int key1, int key2, int key3) { return containsKey(key1, key2, key3); }

	/**
	 * These forward to the overloads with the same key count, so they share one key space: a value
	 * stored by putCell(v, 1, 2, 3) is found by get(1, 2, 3).
	 */
	public T getCell(int key1, int key2, int key3) { return get(key1, key2, key3); }

	public T lookup(int key1) { return get(key1); }
}
