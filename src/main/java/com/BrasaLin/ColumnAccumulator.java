/*
 * Collects long values into a Column_Long at consecutive positions counted by count, next to
 * origin coordinates fixed at construction.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Long;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnAccumulator {
	public int count;
	public Column_Long values;
	final DataSource2 owner;
	public double originX, originY;
	public ColumnAccumulator(DataSource2 theOwner, double theOriginX, double theOriginY) {
		owner = theOwner;
		count = 0;
		values = new Column_Long();
		originX = theOriginX;
		originY = theOriginY;
	}
	public void addValue(long value) {
		try {
			// count moves on only after a successful put, so a failed write leaves the next
			// position unchanged.
			values.putLong(count, value);
			count++;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
