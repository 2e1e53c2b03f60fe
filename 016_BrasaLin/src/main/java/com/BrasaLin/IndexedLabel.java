/*
 * Plain holder tying an integer index and a text label to the Field that owns them.
 */
package com.BrasaLin;

public class IndexedLabel {
	final Field owner;
	public int index = 0;
	public String label = "";

	public IndexedLabel(Field owner, int index, String label) {
		this.owner = owner;
		this.index = index;
		this.label = label;
	}
}
