/*
 * Holds a start and an end time as longs, both set by the constructor.
 */
package com.BrasaLin;

public class TimeRange
	{
	public long startTime = 0;
	public long endTime = 0;
		
	public TimeRange (long startTime_, long endTime_)
		{
		this.startTime = startTime_;
		this.endTime = endTime_;
		}
		
	}
