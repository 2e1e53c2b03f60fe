/*
 * Pairs a label string and its index with the LabelSet that owns it; the owner is final and cannot
 * be changed after construction.
 */
package com.BrasaLin;

public class LabelItem {
	final LabelSet parent;
	public int index = 0;
	public String label = "";
	
	public LabelItem(LabelSet newOwner, int index, String newLabel){
		parent = newOwner;
		this.index = index;
		label = newLabel;
	}

}
