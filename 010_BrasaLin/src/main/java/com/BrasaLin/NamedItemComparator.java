package com.BrasaLin;

import java.util.Comparator;

public class NamedItemComparator implements Comparator<CachedFile> {


	public NamedItemComparator() {}


	@Override public int compare(CachedFile a, CachedFile b) {
		if (a == null || b == null) {
			return 0;
		}

		return a.getName().compareTo(b.getName());
	}


}
