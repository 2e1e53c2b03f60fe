package com.SoldeBex.Map;

import java.util.Arrays;

// Key made of several ints, for hashed maps; equal when all ints are equal.
public class HashKey_Integers {

	protected int[] m_keys;

	public HashKey_Integers(int... keys) {
		m_keys = keys.clone();
	}

	/** Reuses this key object for other values (look-ups without a new key each time). */
	public void setKey(int... keys) {
		m_keys = keys.clone();
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof HashKey_Integers) && Arrays.equals(m_keys, ((HashKey_Integers) o).m_keys);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(m_keys);
	}
}
