package com.SoldeBex.Ensemble;

import java.util.Comparator;

public class Ensemble$TraceSorter_Int implements Comparator<EnsembleTrace> {
	public int HeaderIndex1 = 0;
	public int HeaderIndex2 = 0;
	
	@Override public int compare(EnsembleTrace e1, EnsembleTrace e2) {
		try {
			int key11 = e1.header().getInt(HeaderIndex1);
			int key12 = e2.header().getInt(HeaderIndex1);
			if (key11 > key12) {
				return 1;
			} else if (key11 < key12) {
				return -1;
			} else {
				key11 = e1.header().getInt(HeaderIndex2);
			}
			
			int key21 = key11;
			int key22 = e2.header().getInt(HeaderIndex2);
			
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
