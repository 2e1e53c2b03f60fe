/*
 * Callback contract that receives one item of any type per handle call.
 */
package com.BrasaLin;

public interface ItemHandler {

	void handle(Object item);

}
