/*
 * Holds the key, value, label and unit strings of an entry, tied to its owner.
 */
package com.BrasaLin;

public class LabelSet {
	String key;
	String value;
	String label;
	String unit;
	
	protected LabelSet(final EntryOwner parent) {
		owner = parent;
	}
	final EntryOwner owner;
}
