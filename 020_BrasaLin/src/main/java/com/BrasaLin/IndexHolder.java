/*
 * Contract for objects with a readable and settable int index.
 */
package com.BrasaLin;

public interface IndexHolder
{
	public int getIndex();
	
	public void setIndex(final int i0);
}
