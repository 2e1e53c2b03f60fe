/*
 * Holds a mutable start and end pair of long values.
 */
package com.BrasaLin;

public class LongPair {
	public long start;
	public long end;

	public LongPair(long start, long end) {
		this.start = start;
		this.end = end;
	}
}
