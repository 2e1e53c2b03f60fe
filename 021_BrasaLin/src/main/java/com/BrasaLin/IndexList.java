package com.BrasaLin;

import java.util.ArrayList;

/**
 * Keyed list of indices
 */
public class IndexList
{
	/**
	 * Key for this list
	 */
	public int key;

	/**
	 * Index elements
	 */
	public ArrayList<Integer> indices;

	/**
	 * Number of values contained
	 */
	public int count;
	final IndexModel owner;

	/**
	 * Initialize a new instance of the IndexList class.
	 */
	public IndexList(IndexModel this0, int key)
	{
		super();
		this.owner = this0;
		indices = new ArrayList<Integer>();
		count = 0;
		this.key = key;
	}
}
