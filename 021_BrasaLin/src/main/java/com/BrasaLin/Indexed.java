/*
 * Contract for objects whose integer index can be read and reassigned.
 */
package com.BrasaLin;

public interface Indexed {

	int getIndex();

	void setIndex(int idx);

}
