/*
 * Pairs an integer value with a text label and keeps the given exception monitor alongside them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LabeledValue {

  public int value;
  public String label;

	final ExceptionMonitor fqErrorLog;

	public LabeledValue(ExceptionMonitor errorlog,int aiValue, String asLabel) {
		fqErrorLog = errorlog;
		value = 0;
		label = "";

		value = aiValue;
		label = asLabel;
	}
}
