/*
 * Pairs a Swing component with its host and a clamped size; offset, spacing and limit stay zero
 * until set.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

public class ComponentSlot
{
	final Host parent;
	
	public ComponentSlot(Host host, JComponent accountLabel, int width_, int height_)
	{
		boolean wasActive = ExceptionMonitor.a != 0;
		
		parent = host;
		
		
		component = null;
		 width = 0;
		 height = 0;
		 
		 
		// Width keeps only positive values and height is at least 2, e.g. width -5 becomes 0 and
		// height 1 becomes 2.
		width = (width_ > 0) ? width_ : 0;
		height = (height_ > 2) ? height_ : 2;
		
		component = accountLabel;
		if (ExceptionMonitor.a != 0)
		{
			ExceptionMonitor.a = wasActive ? 0 : 1;
		}
	}
	
	public JComponent component;
	public int width;
	public int height;
	public int offset;
	public int spacing;
	public int limit;
}
