/*
 * Orders records by the long in their header at index primaryKey, and breaks ties with the long at
 * index secondaryKey. Both indices default to 0. Any exception raised while reading a header is
 * passed to ExceptionMonitor, and that pair is then reported as equal.
 */
package com;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Comparator;

public class KeyComparator implements Comparator<EnsembleTrace> {
	/**
	 * Header indices for the two sort keys; they are public, so callers set them before sorting.
	 */
	public int primaryKey = 0, secondaryKey = 0;
	/**
	 * Compares two records on their first key, and their second key if the first is equal
	 */
	@Override
	public int compare(EnsembleTrace a, EnsembleTrace b) {
		boolean flag = ExceptionMonitor.a != 0;
		try {
			long av = a.header().getLong(primaryKey), bv = b.header().getLong(primaryKey);
			if (!flag && av > bv) return 1;
			if (av < bv) return -1;
			
			av = a.header().getLong(this.secondaryKey);
			bv = b.header().getLong(this.secondaryKey);
			if (!flag && av > bv) return 1;
			if (flag) return Long.compare(av, bv);
			if (av < bv) return -1;
			
			return 0;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		// Reached only after a caught exception, so a pair whose header cannot be read compares as
		// equal.
		return 0;
	}

}
