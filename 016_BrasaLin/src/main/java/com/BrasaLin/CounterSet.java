/*
 * Holds a field reference with start, end, step and pass counts, each starting at 1.
 */
package com.BrasaLin;

public class CounterSet {

	final Field field;
	public int startCount;
	public int endCount;
	public int stepCount;
	public int passCount;

	public CounterSet(Field field) {
		this.field = field;
		startCount = 1;
		endCount = 1;
		stepCount = 1;
		passCount = 1;
	}
}
