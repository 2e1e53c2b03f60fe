/*
 * Callback that receives an item together with the name given to it.
 */
package com.BrasaLin;

public interface ItemNameListener {
	void onItemNamed(Object item, String name);
}
