package com.BrasaLin;

import com.SoldeBex.Data.Column_Long;
import com.SoldeBex.Shared.ExceptionMonitor;

/** Represents a growable series of long values with a lower and an upper bound */
public class LongSeries {
	final DataSource2 owner;
	public Column_Long values;
	public int count;
	public double lowerBound, upperBound;

	/**constructor
	 * @param parent reference to the owner
	 */
	public LongSeries(DataSource2 parent, double lowerBound, double upperBound) {
		this.owner = parent;
		this.count = 0;
		values = new Column_Long();
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	public void append(long val) {
		try {
			values.putLong(count, val);
			count++;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
