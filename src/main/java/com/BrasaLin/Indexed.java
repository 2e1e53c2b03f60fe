package com.BrasaLin;

/**
 * Object has an index
 */
public interface Indexed
	{
	 public int getIndex();
	 public void setIndex(int a_index);
	}
