package com.SoldeBex.Data;

import java.util.Iterator;

// An iterator that can start over from the first element.
public interface ResetableIterator<T> extends Iterator<T> {
	public void reset();
}
