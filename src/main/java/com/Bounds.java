/*
 * A mutable rectangle given by its left, top, right and bottom edges, with an index that starts at
 * -9999 and a selection flag that starts false.
 */
package com;

public class Bounds {
	public double left, top;
	public double right, bottom;
	public int index = -9999;
	public boolean selected = false;
}
