/*
 * Records a component's GridPanel cell, clamping minValue to at least 0 and minSize to at least 2,
 * so an sz of 0 becomes 2.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class WidgetSlot
{
	public JComponent component;
	public int row,column,span;
	public int minValue, minSize;

	final GridPanel owner;

	public WidgetSlot(final GridPanel t, final JComponent w, final int mn, final int sz)
	{
		owner     = t;
		component = null;
		minValue = 0;
		minSize = 0;

		minValue = Math.max(mn, 0);
		minSize  = Math.max(sz, 2);

		component = w;
		// While debugToggle is set, each new slot raises strictMode.
		if (AppController.debugToggle)
			RuntimeFlags.strictMode++;
	}

}
