/*
 * Orders Dataset objects by getName using String.compareTo, and treats a null on either side as
 * equal to the other argument.
 */
package com.BrasaLin;

import java.util.Comparator;

public class FnNameComparator implements Comparator<Dataset> {
	@Override
	public int compare(Dataset arg0, Dataset arg1) {
		if (arg0 == null)
			return 0;

		if (arg1 == null)
			return 0;

		return arg0.getName().compareTo(arg1.getName());
	}

}
