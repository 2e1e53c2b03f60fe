/*
 * Contract for objects that can store and report an integer index.
 */
package com.BrasaLin;

public interface Indexed
{
	public void setIndex(int index);

	public int getIndex();
}
