package com.SoldeBex.Map;

// Key of one int, for hashed maps.
public class HashKey_Integer {

	protected int m_key;

	public HashKey_Integer(int key) {
		m_key = key;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof HashKey_Integer) && ((HashKey_Integer) o).m_key == m_key;
	}

	@Override
	public int hashCode() {
		return m_key;
	}
}
