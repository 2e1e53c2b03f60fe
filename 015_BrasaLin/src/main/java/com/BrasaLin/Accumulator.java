/*
 * Holds a total, a sum of squares and a weight that all start at zero, plus minPositive set to
 * 1e-40, for its owning Statistics.
 */
package com.BrasaLin;

	public class Accumulator {
		final Statistics owner;
	    
		public double minPositive;
		public double total;
		public double totalSquares;
		public double weight;
		
	protected Accumulator(Statistics parent) {
		this.owner = parent;
		this.minPositive = 1.0e-40;
		this.total = 0.0;
		this.totalSquares = 0.0;
		this.weight = 0.0;
	}
}
