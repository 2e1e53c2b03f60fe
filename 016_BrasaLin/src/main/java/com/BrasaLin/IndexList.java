/*
 * Pairs a layer and an index with a growable list of integers, starting empty with size 0.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class IndexList {

	final Layer layer;
	public ArrayList<Integer> values;
	public int size;
	public int index;

	public IndexList(Layer layer, int index) {
		this.layer = layer;
		this.values = new ArrayList<Integer>();
		this.size = 0;
		this.index = index;
	}
}
