/*
 * Pairs an index with a list of Integer values and a count.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class IntegerListHolder
{
public ArrayList<Integer> values = new ArrayList<Integer>();
public int index;
public int count = 0;

public IntegerListHolder(int index)
{
	this.index = index;
}

}
