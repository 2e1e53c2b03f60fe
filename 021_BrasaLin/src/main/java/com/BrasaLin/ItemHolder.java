/*
 * Holds one Item for getItem; toString always yields an empty string.
 */
package com.BrasaLin;

public class ItemHolder {
	Item item;
	
	public ItemHolder(Item item) {
		this.item = item;
	}	
	
	public Item getItem() {
		return item;
	}
	
	@Override
	public String toString() {
		return "";
	}
}
