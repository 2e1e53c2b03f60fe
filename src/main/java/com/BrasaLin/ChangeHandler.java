/*
 * Callback that receives a change event and whether that change was vetoed.
 */
package com.BrasaLin;

public interface ChangeHandler{
	void handleChange(ChangeEvent2 e, boolean vetoed);
}
