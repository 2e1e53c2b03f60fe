/*
 * Holds one component's placement settings in a LayoutContainer; the constructor clamps minimum to
 * at least 0 and span to at least 2, so a span of 1 becomes 2.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class LayoutCell{
	public JComponent component = null;
	public int minimum = 0;
	public int span = 0;
	public int priority;
	public int anchor;
	public int margin;
	final LayoutContainer owner;
	public LayoutCell(LayoutContainer o, JComponent c, int p, int spanArray){
		owner = o;
		minimum = Math.max(p, 0);
		span = Math.max(spanArray, 2);
		component = c;
	}
}
