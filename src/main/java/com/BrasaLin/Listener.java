/*
 * Declares two callbacks, each given an arbitrary object, for start and stop.
 */
package com.BrasaLin;

public abstract interface Listener
{
	public abstract void onStart(Object entity);
	
	public abstract void onStop(Object entity);
}
