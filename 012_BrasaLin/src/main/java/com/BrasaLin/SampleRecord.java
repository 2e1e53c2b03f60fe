/*
 * Groups TraceData samples with an index range starting at zero, value bounds and a label.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class SampleRecord {

	public int startIndex = 0;
	public int endIndex = 0;

	public double maxValue;
	public double minValue;
	public String label;

	public ArrayList<TraceData> samples = new ArrayList<TraceData>();;

}
