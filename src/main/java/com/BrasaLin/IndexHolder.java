/*
 * Contract for objects whose integer index can be set and read back.
 */
package com.BrasaLin;

public abstract interface IndexHolder
{
	public abstract void setIndex(int index);

	public abstract int getIndex();
}
