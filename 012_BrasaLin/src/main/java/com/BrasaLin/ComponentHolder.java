/*
 * Couples a Swing component with its owning PanelContainer and a layout weight that the
 * constructor clamps to at least 2.0, so a weight of 0.5 becomes 2.0.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class ComponentHolder {
	public JComponent component;
	public double weight;
	public int minSize, maxSize, preferredSize;
	final PanelContainer owner;
	public ComponentHolder(PanelContainer theOwner, JComponent theComponent, double theWeight) {
		owner = theOwner;
		component = null;
		weight = 100.0;
		weight = Math.max(theWeight, 2.0);
		component = theComponent;
	}
}
