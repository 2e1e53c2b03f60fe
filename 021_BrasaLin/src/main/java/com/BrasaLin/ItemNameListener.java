package com.BrasaLin;

public interface ItemNameListener {
	void onItemNamed(ItemValue item, String name);
}
