/*
 * Wraps one Item, returned by getItem, with toString always giving empty text.
 */
package com.BrasaLin;

import com.Item;

public class ItemWrapper {
	Item item;

	public ItemWrapper(Item item) {
		this.item = item;
	}

	public Item getItem() {
		return item;
	}

	public String toString() {
		return "";
	}
}
