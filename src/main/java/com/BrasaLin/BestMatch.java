/*
 * Pairs an index with a best value that starts at -9999.0 until a caller records one.
 */
package com.BrasaLin;

public class BestMatch {
	public int index;
	public double bestValue = -9999.0;
}
