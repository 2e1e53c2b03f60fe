/*
 * Holds a list of integers beside a count and capacity that this class stores but never checks
 * against the list.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class IntegerBuffer
{
	public ArrayList<Integer> values;
	public int count;
	public int capacity;

	public IntegerBuffer(final int capacity) {
		super();
		this.values = new ArrayList<Integer>();
		this.count = 0;
		this.capacity = capacity;
	}
}
