/*
 * Pairs a Drawable target with an index, starting as null and -9999.
 */
package com.BrasaLin;

public class Candidate
{

	public Drawable target = null;
	public int index = -9999;
	
	public Candidate() {
		super();
	}

	
}
