/*
 * Callback receiving a Series, a trace number and a boolean state.
 */
package com.BrasaLin;

public interface StateListener{
	public void onChange(Series s, int traceNum, boolean state);
	
}
