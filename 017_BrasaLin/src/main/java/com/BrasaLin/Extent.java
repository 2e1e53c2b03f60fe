/*
 * Holds a bounding box, a weight and a start and end index, tied to the owning PageSource.
 */
package com.BrasaLin;

public class Extent {
	
	public double minX;
	public double minY;
	public double maxX;
	public double maxY;
	public double weight;
		
	public int startIndex;
	public int endIndex;
	
	final PageSource owner;
		
	public Extent(PageSource owner) {
		
		this.owner = owner;
	}
}
