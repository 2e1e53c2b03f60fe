/*
 * Holds rectangle bounds as doubles, stored as passed without checking their order, tied to a
 * RectHolder.
 */
package com.BrasaLin;

public class DoubleRect{
	
	public DoubleRect(RectHolder owner,double x1,double y1,double x2,double y2){
		
		this.owner=owner;
		
		minX=x1;
		minY=y1;
		
		maxX=x2;
		maxY=y2;
		
	}
	
	public double minX,minY,maxX,maxY;
	
	final RectHolder owner;
	
}
