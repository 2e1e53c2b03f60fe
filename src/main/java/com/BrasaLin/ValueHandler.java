/*
 * Callback contract with one method for a new value and one for a reset, each taking an untyped
 * object.
 */
package com.BrasaLin;

public interface ValueHandler {

	public void handleValue(Object o);
	public void handleReset(Object o);

}
