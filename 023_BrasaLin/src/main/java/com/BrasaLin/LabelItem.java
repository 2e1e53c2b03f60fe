package com.BrasaLin;

public class LabelItem {
	final ParentHolder parent;
	public int index = 0;
	public String label = "";
	
	public LabelItem(ParentHolder newOwner, int index, String newLabel){
		parent = newOwner;
		this.index = index;
		label = newLabel;
	}

}
