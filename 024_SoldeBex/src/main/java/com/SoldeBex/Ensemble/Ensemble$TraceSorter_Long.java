package com.SoldeBex.Ensemble;

import java.util.Comparator;

public class Ensemble$TraceSorter_Long implements Comparator<EnsembleTrace> {
	public int HeaderIndex1 = 0;
	public int HeaderIndex2 = 0;
	
	@Override public int compare(EnsembleTrace e1, EnsembleTrace e2) {
		try {
			long key11 = e1.header().getLong(HeaderIndex1);
			long key12 = e2.header().getLong(HeaderIndex1);
			if (key11 > key12) {
				return 1;
			} else if (key11 < key12) {
				return -1;
			} else {
				key11 = e1.header().getLong(HeaderIndex2);
			}
			
			long key21 = key11;
			long key22 = e2.header().getLong(HeaderIndex2);
			
			if (key21 > key22) {
				return 1;
			} else if (key21 < key22) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception E) {com.SoldeBex.Shared.ExceptionMonitor.add(E);return 0;}
	}
}
