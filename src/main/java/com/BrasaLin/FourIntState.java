/*
 * Holds four public int sides, all starting at 1, with a fixed owner.
 */
package com.BrasaLin;

public class FourIntState {

	public int left;
	public int top;
	public int right;
	public int bottom;
	final CounterOwner owner;

	public FourIntState(CounterOwner owner) {
		this.owner = owner;
		left = 1;
		top = 1;
		right = 1;
		bottom = 1;
	}

}
