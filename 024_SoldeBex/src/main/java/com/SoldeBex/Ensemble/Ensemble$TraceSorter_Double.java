package com.SoldeBex.Ensemble;

import java.util.Comparator;

public class Ensemble$TraceSorter_Double implements Comparator<EnsembleTrace> {
	public int HeaderIndex = 0;
	
	@Override public int compare(EnsembleTrace e1, EnsembleTrace e2) {
		try {
			double v1 = e1.header().getDouble(HeaderIndex);
			double v2 = e2.header().getDouble(HeaderIndex);
			if (v1 > v2) {
				return 1;
			} else if (v1 < v2) {
				return -1;
			} else {
				return 0;
			}		
		} catch (Exception E) {com.SoldeBex.Shared.ExceptionMonitor.add(E);return 0;}
	}
}
