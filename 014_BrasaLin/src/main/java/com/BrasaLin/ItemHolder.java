/*
 * Holds one GroupNode for later retrieval; its text form is empty.
 */
package com.BrasaLin;

public class ItemHolder {
	
	GroupNode item;
	
	public ItemHolder(GroupNode node) {
		item = node;
	}
	
	public GroupNode getItem() {
		return this.item;
	}
	
	@Override
	public String toString() {
		return "";
	}
}
