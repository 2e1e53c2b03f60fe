/*
 * Holds an index, a visibility flag, a colour and a label for an entry owned by a StyleList; the
 * colour starts black.
 */
package com.BrasaLin;

import java.awt.Color;

public class StyledItem {
	public int index;
	public boolean visible;
	public Color color;
	public String label;
	
	final StyleList owner;
	
	protected StyledItem(StyleList owner){
		this.owner = owner;
		this.color = Color.BLACK;
	}
}
