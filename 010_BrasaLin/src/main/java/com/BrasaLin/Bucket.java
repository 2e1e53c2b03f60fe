/*
 * Collects long samples for a range bounded by start and end values, using count as the next write
 * position in the sample list.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.LongList;

public class Bucket {

	final HistogramParams owner;
	
	public double start;
	public double end;
	public int count;
	public LongList data;
	
	public Bucket(HistogramParams histParams, double startTime, double endTime)
	{
		super();
		owner = histParams;
		count = 0;
		data = new LongList();
		start = startTime;
		end = endTime;
	}
	
	public void addSample(long sample)
	{
		try {
		// count advances only after set succeeds, so a failed write leaves it unchanged.
		data.set(count, sample);
		count++;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

}
