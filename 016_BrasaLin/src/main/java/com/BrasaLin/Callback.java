/*
 * Single-method interface whose implementations receive a ListenerRegistry to act on.
 */
package com.BrasaLin;

public interface Callback
{
	public void accept(final ListenerRegistry reg);
}
