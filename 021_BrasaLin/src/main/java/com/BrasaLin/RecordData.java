/*
 * Plain record of a label, an index range with a step, and value bounds.
 */
package com.BrasaLin;

public class RecordData {

	public String label;
	public int startIndex;
	public int endIndex;
	public int step;
	public double minValue;
	public double maxValue;
	
	public RecordData() {
	}
}
