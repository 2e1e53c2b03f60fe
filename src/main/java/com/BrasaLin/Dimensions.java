/*
 * Mutable pair of integer width and height with no behavior.
 */
package com.BrasaLin;

public class Dimensions {

	public int width;
	public int height;

}
