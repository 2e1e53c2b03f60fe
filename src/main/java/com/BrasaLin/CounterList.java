/*
 * Holds a growable integer list, a running count, and a limit set when constructed.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class CounterList {

	public CounterList(int maxCounter)
	{
		limit = maxCounter;
	}

	public ArrayList<Integer> values = new ArrayList<Integer>();

	public int count = 0;

	public int limit;

}
