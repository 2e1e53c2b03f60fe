package com.BrasaLin;

import javax.swing.JComponent;

/** Links a component with its settings for {@link ComponentGrid} */
public class ComponentSlot {
	final ComponentGrid parent;

	public JComponent component;
	public double minSize = 100;
	public int row, column, span;

	/** Creates a new component slot
	 * @param component The component to link to
	 * @param minSize The minimum size of the component */
	public ComponentSlot(ComponentGrid parent, JComponent component, double minSize) {
		this.parent = parent;
		this.component = null;
		this.minSize = Math.max(minSize, 2);
		this.component = component;
	}
}
