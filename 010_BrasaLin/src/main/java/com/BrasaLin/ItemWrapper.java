package com.BrasaLin;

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
