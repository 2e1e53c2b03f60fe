/*
 * Start and end times in nanoseconds; the constructor stores both as given without checking their
 * order.
 */
package com.BrasaLin;

public class TimeRange
{
	public long startNanos;
	public long endNanos;

	public TimeRange(long startNanosec, long endNanosec)
	{

		this.startNanos = 0L;
		this.endNanos = 0L;

		this.startNanos = startNanosec;
		this.endNanos = endNanosec;
	}
}
