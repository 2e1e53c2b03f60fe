/*
 * Keeps a growing list of integers, seeded with an initial value and extended by addValue, next to
 * start, end and step numbers fixed at construction.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class ValueHistory {
	public ArrayList<Integer> values;
	public int start;
	public int end;
	public int step;
	
	final SummaryTab parent;
	
	public ValueHistory(SummaryTab parentTab, int count, int end, int step, int initialValue) {
		parent = parentTab;
		
		values = new ArrayList<Integer>();
		
		// The count parameter becomes start.
		start = count;
		this.end = end;
		this.step = step;
		
		values.add(initialValue);
	}
	
	public void addValue(int count) {
		values.add(count);
	}
}
