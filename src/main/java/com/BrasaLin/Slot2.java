/*
 * Holds a weight and a hit count for one column under an owner; both start at zero.
 */
package com.BrasaLin;

public class Slot2 {

	public Slot2(Owner2 parent, int column) {
		owner = parent;
		weight = 0.0D;
		hits = 0;
		this.column = column;
	}
	
	public int row;
	public int column;
	public double weight;
	public int hits;
	
	final Owner2 owner;
}
