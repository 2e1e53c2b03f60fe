/*
 * Mutable pair of long bounds; their order is never checked.
 */
package com.BrasaLin;

public class Span {
	public long start = 0;
	public long end = 0;

	public Span(long start, long end) {
		this.start = start;
		this.end = end;
	}
}
