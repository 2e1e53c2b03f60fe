/*
 * Holds one component for a ComponentLayout together with its scale and cell count and size; the
 * scale is raised to at least 2.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class ViewSlot {

	final ComponentLayout owner;

	/**
	 * The constructor does not set the cell fields, so they start at 0.
	 */
	public int cellCount;

	public int cellWidth;

	public int cellHeight;

	public JComponent component;

	public double scale;

	public ViewSlot(ComponentLayout owner, JComponent component, double scale) {

		this.owner = owner;
		this.component = null;
		this.scale = 100;
		this.scale = Math.max(scale, 2);	//  scale is at least 2
		
		this.component = component;
	}
}
