/*
 * Holds one component's placement inside a LayoutList, with offset and span clamped on
 * construction.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class LayoutCell
{
	public int offset;
	public int span;
	public int position;
	public int extent;
	public int order;
	
	public JComponent component;

	final LayoutList list;

	
	// Constructor
	
	public LayoutCell(LayoutList list, JComponent component, int offset, int span)
	{
		this.list = list;
		
		this.component = null;
		
		this.offset = 0;
		
		this.span = 0;
		
		this.offset = Math.max(offset, 0);
		
		// Offset below zero becomes 0 and span below 2 becomes 2, so offset -5 with span 1 is
		// stored as 0 and 2.
		this.span = Math.max(span, 2);

		this.component = component;
	}
}
