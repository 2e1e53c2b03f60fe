/*
 * Holds an ordered list of header entries with a value range, plus a separate extra-header list
 * and row and column counts. Mutating methods edit the headers list in place, and copy duplicates
 * only the range and a per-entry copy of each header, so the copy's extraHeaders start empty and
 * its counts start at zero. Every method reports exceptions to ExceptionMonitor instead of
 * throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Data class list of headers and counts.
 *
 */
public class HeaderList
	implements Serializable
{
	public HeaderList copy()
	{
		try
		{
			HeaderList hl = new HeaderList();
			hl.rangeStart = this.rangeStart;
			hl.rangeEnd = this.rangeEnd;
			for (HeaderEntry e : this.headers)
			{
				hl.headers.add(e.copy());
			}
			return hl;
		} catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			// A failing entry copy yields null rather than a partial list.
			return null;
		}
	}

	/**
	 * Does nothing for equal values or either value below 1. Entries already holding newValue are
	 * removed first, so values [1,2,3] with replaceHeaderValue(2,3) become [1,2] and then [1,3].
	 */
	public void replaceHeaderValue(int oldValue, int newValue)
	{
		try
		{
			if (oldValue == newValue)
				return;
			if (oldValue < 1)
				return;
			if (newValue < 1)
				return;

			/*
			 * Drop entries already holding the new value
			 */
			int index = headers.size() - 1;
			// Walking backward keeps each removal from shifting entries not yet visited.
			while (index >= 0)
			{
				HeaderEntry entry = headers.get(index);
				if (entry.value == newValue)
					headers.remove(index);

				--index;
			}

			/*
			 * Change old to new
			 */
			for (HeaderEntry e : headers)
			{
				if (e.value != oldValue)
					continue;

				e.value = newValue;
			}
		} catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public boolean hasHeaderValue(int value)
	{
		try
		{
			for (HeaderEntry e : headers)
			{
				if (e.value == value)
					return true;
			}
		} catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
		return false;
	}

	public void sortHeaders()
	{
		try
		{
			if (headers.size() < 2)
				return;

			Collections.sort(headers, new HeaderEntryComparator());
		} catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public ArrayList<HeaderEntry> headers = new ArrayList<HeaderEntry>();
	public ArrayList<HeaderEntry> extraHeaders = new ArrayList<HeaderEntry>();
	public int rowCount;
	public int columnCount;
	public double rangeStart;
	public double rangeEnd;
}
