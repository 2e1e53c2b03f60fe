/*
 * Four integer margins (top, left, bottom, right), each starting at 1.
 */
package com.BrasaLin;

public class Margins {
	
	public int top = 1;
	public int left = 1;
	public int bottom = 1;
	public int right = 1;

}
