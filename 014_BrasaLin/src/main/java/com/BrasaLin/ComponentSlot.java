/*
 * Pairs a Swing component with its layout values; the constructor raises the minimum width to at
 * least 0 and the minimum height to at least 2.
 */
package com.BrasaLin;

import javax.swing.JComponent;

/** Holds a component together with its layout values. */
public class ComponentSlot {
	
	final LayoutOwner owner;
	
	public JComponent component;
	public int minWidth;
	public int minHeight;
	public int spanX;
	public int spanY;
	public int index;
	
	public ComponentSlot(LayoutOwner a_owner, JComponent a_component, int a_minWidth, int a_minHeight) {
		owner = a_owner;
		component = null;
		minWidth = 0;
		minHeight = 0;
		
		minWidth = Math.max(a_minWidth, 0);
		minHeight = Math.max(a_minHeight, 2);
		component = a_component;
		// Each construction adds one to the shared counter while the flag is set.
		if (AppContext.flag)
		BuildFlags.count++;
	}
}
