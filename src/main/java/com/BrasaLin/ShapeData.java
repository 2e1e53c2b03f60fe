/*
 * Plain holder for a count, a top-left position, x and y scale and offset values, and a list of
 * IntPair items that starts empty.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class ShapeData {
	public int count;
	public int top;
	public int left;
	public double scaleX;
	public double scaleY;
	public double offsetX;
	public double offsetY;
	
	public ArrayList<IntPair> items;
	
	public ShapeData(){
		this.items = new ArrayList<IntPair>();
	}

}
