/*
 * Orders CellItem objects by name using String natural ordering; a null item compares equal to
 * anything.
 */
package com.BrasaLin;

import java.util.Comparator;

public class NamedItemComparator implements Comparator<CellItem> {


	public NamedItemComparator() {}


	@Override public int compare(CellItem a, CellItem b) {
		if (a == null || b == null) {
			return 0;
		}

		return a.getName().compareTo(b.getName());
	}


}
