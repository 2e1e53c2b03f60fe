package com.BrasaLin;

public class LabeledValue {

  public int value;
  public String label;

	final ErrorLog fqErrorLog;

	public LabeledValue(ErrorLog errorlog,int aiValue, String asLabel) {
		fqErrorLog = errorlog;
		value = 0;
		label = "";

		value = aiValue;
		label = asLabel;
	}
}
