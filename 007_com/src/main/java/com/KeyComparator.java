package com;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Comparator;

public class KeyComparator implements Comparator<Record> {
	public int primaryKey = 0, secondaryKey = 0;
	/**
	 * Compares two records on their first key, and their second key if the first is equal
	 */
	@Override
	public int compare(Record a, Record b) {
		boolean flag = ExceptionMonitor.a != 0;
		try {
			long av = a.getValues().getLong(primaryKey), bv = b.getValues().getLong(primaryKey);
			if (!flag && av > bv) return 1;
			if (av < bv) return -1;
			
			av = a.getValues().getLong(this.secondaryKey);
			bv = b.getValues().getLong(this.secondaryKey);
			if (!flag && av > bv) return 1;
			if (flag) return Long.compare(av, bv);
			if (av < bv) return -1;
			
			return 0;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return 0;
	}

}
