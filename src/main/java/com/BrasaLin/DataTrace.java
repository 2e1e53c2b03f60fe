/*
 * Appends long values to a Column_Long, using count as the next index, and keeps the start and end
 * passed at construction.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Long;
import com.SoldeBex.Shared.ExceptionMonitor;

public class DataTrace {
	final DataSource2 owner;
	public int count;
	public Column_Long values;
	public double start;
	public double end;

	public DataTrace(DataSource2 owner, double start, double end) {
		this.owner = owner;
		count = 0;
		values = new Column_Long();
		this.start = start;
		this.end = end;
	}

	public void addValue(long value) {
		try {
			// If putLong fails, count is not advanced and the next value goes to the same index.
			values.putLong(count, value);
			count++;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
