package com.BrasaLin;

/**
 * Pairs a Drawable with an index; null and -9999 mark the unset state.
 */
public class IndexedValue{
	public Drawable value = null;
	public int index = -9999;
}
