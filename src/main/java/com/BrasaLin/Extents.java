/*
 * Mutable holder for a grid's row and column counts and its x and y scales.
 */
package com.BrasaLin;

public class Extents {

	public int rows;
	public int cols;
	public double xScale;
	public double yScale;
	
	public Extents() {
		
	}

}
