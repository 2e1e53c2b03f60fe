/*
 * Holds a labelled value range with units, tied to its ChartPanel2.
 */
package com.BrasaLin;

public class RangeSpec {
	public String label = "";
	public String units = "";
	public double minimum = 0.0f;
	public double maximum = 0.0f;
	
	final ChartPanel2 parent;
	protected RangeSpec(ChartPanel2 parentPanel) {
		parent = parentPanel;
	}
}
