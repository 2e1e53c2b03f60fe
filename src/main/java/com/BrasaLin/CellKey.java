/*
 * Identifies a cell by row, column and layer for sorting and hashing. id and score play no part in
 * compareTo, equals or hashCode, so keys that differ only in them count as duplicates in sets and
 * maps.
 */
package com.BrasaLin;

class CellKey implements Comparable<CellKey>
{

	public CellKey(int id, int row, int column, int layer, int score) {
		this.id = id;
		this.row = row;
		this.column = column;
		this.layer = layer;
		this.score = score;
	}

	@Override
	public int compareTo(CellKey other) {
		int result = Integer.compare(row, other.row);
		if(result != 0) {
			return result;
		}
		result = Integer.compare(column, other.column);
		if(result != 0) {
			return result;
		}
		result = Integer.compare(layer, other.layer);
		return result;
	}

	@Override
	public boolean equals(Object other) {
		boolean result;
		if (!(other instanceof CellKey))
			result = false;
		else {
			CellKey otherKey = (CellKey)other;
			if (row != otherKey.row)
				result = false;
			else
			if (column != otherKey.column)
				result = false;
			else
			if (layer != otherKey.layer)
				result = false;
			else
				result = true;
		}
		return result;
	}

	@Override
	public int hashCode() {
		// (2,3,4) hashes to 200304. Different keys can share a hash once column reaches 1000 or
		// layer reaches 100, and equals then tells them apart.
		return row * 100000 + column * 100 + layer;
	}

	public int id;
	public int row;
	public int column;
	public int layer;
	public int score;
}
