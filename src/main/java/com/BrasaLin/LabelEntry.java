/*
 * Holds one label string with its index, tied to the LabelSet given at construction.
 */
package com.BrasaLin;

public class LabelEntry {
	public int index = 0;
	public String label = "";
	
	final LabelSet owner;

	public LabelEntry( LabelSet ctx, int index, String label ) {
		this.owner 	= ctx;
		this.index 	= index;
		this.label 	= label;
	}
}
