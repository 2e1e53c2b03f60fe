/*
 * Per-cell state for a Chart: row and column start at -9999, and both the selected and hovered
 * flags start false.
 */
package com.BrasaLin;

public class CellState{
	
	protected CellState(Chart owner){
		
		this.owner=owner;
		
		row=-9999;
		column=-9999;
		
		selected=false;
		hovered=false;
		
	}
	
	public int row,column;
	
	public double score,offset;
	
	public double weight;
	
	public boolean selected;
	public boolean hovered;
	
	final Chart owner;
	
}
