/*
 * Static counter handing out 0, 1, 2...; setValue fixes the next value.
 */
package com.BrasaLin.Echos;

class IndexSequence {
	private static int counter = 0;
	
	private IndexSequence() {}
	
	static int nextValue() {
		return counter++;
	}
	
	static int setValue(int newVal) {
		counter = newVal;
		return newVal;
	}
}
