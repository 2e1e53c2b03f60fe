/*
 * Takes objects one at a time through a single accept callback.
 */
package com.BrasaLin;

public abstract interface IObjectSink {

	public abstract void accept(Object item);
}
