package com.BrasaLin;

import javax.swing.JComponent;

/**
 * Slot definition
 */
public class LayoutSlot
{
	public JComponent component;

	public int minSize;  // minimum size
	public int weight;
	
	public int minSpacing;
	
	public int rowIndex;
	public int columnIndex;
	
	final LayoutContext owner;
	
	/**
	 * Public Constructor
	 * We will take whatever values and build the default LayoutSlot
	 * @param a_minSize - Minimum size
	 * @param a_minSpacing - Minimum spacing
	 */
	public LayoutSlot(LayoutContext a_owner, JComponent a_component, int a_minSize, int a_minSpacing)
	{
		owner = a_owner;		
		
		component = null;

		minSize = 0;
		minSpacing = 0;
		
		minSize = Math.max(a_minSize, 0);
		minSpacing = Math.max(a_minSpacing, 2);
		
		component = a_component;
	}
}
