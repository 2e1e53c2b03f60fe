/*
 * Callback with one method that receives a Setting and a boolean.
 */
package com.BrasaLin;

public interface ResultListener {
	public void onResult(Setting r, boolean d);
}
