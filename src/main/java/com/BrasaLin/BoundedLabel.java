/*
 * Holds a label, a caption and a lower and upper bound, which start empty or zero, tied to its
 * owning AxisPanel.
 */
package com.BrasaLin;

public class BoundedLabel {

	public String label;
	public String caption;
	public double lowerBound;
	public double upperBound;
	final AxisPanel owner;

	protected BoundedLabel(AxisPanel owner) {
		this.owner = owner;
		label = "";
		caption = "";
		lowerBound = 0;
		upperBound = 0;
	}
}
