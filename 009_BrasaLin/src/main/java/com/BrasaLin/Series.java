/*
 * Keeps a list of keyed SeriesEntry objects along with a value range, and supports copying,
 * renaming keys, looking up keys and sorting. Each method catches its own exceptions and passes
 * them to ExceptionMonitor. Callers therefore get a null copy, a false lookup or an unchanged list
 * instead of a thrown exception. A copy carries over only minValue, maxValue and entries, while
 * first, last and extraEntries start fresh.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class Series implements Serializable {
	public double minValue;
	public double maxValue;
	public ArrayList<SeriesEntry> entries;
	public int first;
	public int last;
	public ArrayList<SeriesEntry> extraEntries;

	public Series() {
		entries = new ArrayList<SeriesEntry>();

		extraEntries = new ArrayList<SeriesEntry>();
	}

	/**
	 * The new list is filled with the result of SeriesEntry.copy for each entry rather than with
	 * the same references. Any failure is logged and gives null.
	 */
	public Series copy() {

		int i = BinMapper.debugMode;
		try {
			Series series = new Series();
			series.minValue = minValue;
			series.maxValue = maxValue;
			Iterator<SeriesEntry> iterator = entries.iterator();
			while (iterator.hasNext()) {
				if ((i) != 0)
					break;
				SeriesEntry entry = iterator.next();
				series.entries.add(entry.copy());
				if (i == 0)
					continue;
			}

			return series;
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
		}
		return null;
	}

	/**
	 * Renames every entry keyed fromKey to toKey, and returns early when the keys are equal or
	 * either key is below 1. Entries already holding toKey are removed first, even when no entry
	 * has fromKey. For example, keys [1,2,2] with updateKey(1,2) become [2], and [1,2] with
	 * updateKey(3,2) become [1].
	 */
	public void updateKey(int fromKey, int toKey) {

		int i = BinMapper.debugMode;
		try {

			if (i == 0) {
				if (fromKey == toKey)
					return;
				if (fromKey < 1)
					return;
				if (toKey < 1)
					return;
			}

			// Drop entries already holding the target key.
			for (int j = entries.size() - 1; j >= 0; j--) {
				if ((i) != 0)
					break;
				SeriesEntry entry = entries.get(j);
				if (entry.key == toKey)
					entries.remove(j);

			}
			// The rename runs only after the removal pass, so renamed entries are never dropped by
			// it.
			Iterator<SeriesEntry> iterator = entries.iterator();
			while (iterator.hasNext()) {
				SeriesEntry entry = iterator.next();
				if ((i) != 0)
					break;
				if (entry.key == fromKey)
					entry.key = toKey;
			}

		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
		}

	}

	/**
	 * Scans linearly and returns true at the first entry whose key matches; an empty list gives
	 * false.
	 */
	public boolean contains(int key) {

		int i = BinMapper.debugMode;
		try {
			Iterator<SeriesEntry> iterator = entries.iterator();
			while (iterator.hasNext()) {
				SeriesEntry entry = iterator.next();
				if ((i) != 0)
					return (entry.key & 0x1) != 0;
				if (i == 0) {
					if (entry.key == key)
						return true;
					continue;
				}
			}

			return false;
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
		}
		return false;
	}

	/**
	 * Orders entries in place with SeriesEntryComparator and leaves lists of fewer than two
	 * entries alone.
	 */
	public void sortEntries() {
		try {
			if (BinMapper.debugMode == 0) {
				if (entries.size() < 2)
					return;
			}
			Collections.sort(entries, new SeriesEntryComparator());
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
		}
	}
}
